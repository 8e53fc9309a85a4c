/*
 * Feeds task entries to the Paging library one page at a time through the repository, starting
 * from page 1. Each result carries the list and the keys of the pages before and after it, and
 * failures are wrapped as errors.
 */
package com.garterel.uang.tugas.mvp.ui.pagingSource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.base.RewardRepository
import com.garterel.uang.tugas.mvp.model.TaskEntity

class TaskPagingSource(
	private val repository: RewardRepository,
) : PagingSource<Int, TaskEntity>() {

	/**
	 * Refreshing always starts again from the first page, whatever the user had scrolled to.
	 */
	override fun getRefreshKey(state: PagingState<Int, TaskEntity>): Int? {
		return 1
	}

	override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TaskEntity> {
		val page = params.key ?: 1

		try {
			val response = repository.loadTaskPageData(page)

			// A full page of 10 items means more pages may follow
			val nextKey = if (response.isNotEmpty() && response.size == 10) {
				page + 1
			} else {
				null
			}

			// No earlier page exists before page 1, so the key is null there and page - 1
			// otherwise.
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
