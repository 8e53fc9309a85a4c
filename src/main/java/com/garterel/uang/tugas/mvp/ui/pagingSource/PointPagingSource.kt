/*
 * Loads point entries from the repository one page at a time for the Paging library, with pages
 * numbered from 1. Each load returns the fetched list plus the keys of the pages next to it. Any
 * exception becomes a load error instead of a crash.
 */
package com.garterel.uang.tugas.mvp.ui.pagingSource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.base.RewardRepository
import com.garterel.uang.tugas.mvp.model.PointEntity

class PointPagingSource(
	private val repository: RewardRepository,
) : PagingSource<Int, PointEntity>() {

	/**
	 * A refresh always restarts at page 1 and ignores the current scroll position.
	 */
	override fun getRefreshKey(state: PagingState<Int, PointEntity>): Int? {
		return 1
	}

	override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PointEntity> {
		val page = params.key ?: 1

		try {
			val response = repository.loadPointPageData(page)

			// A full page of 10 items means more pages may follow
			val nextKey = if (response.isNotEmpty() && response.size == 10) {
				page + 1
			} else {
				null
			}

			// Page 1 has no previous page, so for example page 3 gets a prevKey of 2.
			val prevKey = if (page == 1) {
				null
			} else {
				page - 1
			}
			return LoadResult.Page(response,
			prevKey,
			nextKey)
		} catch (e: Exception) {
			return LoadResult.Error(e)
		}
	}
}
