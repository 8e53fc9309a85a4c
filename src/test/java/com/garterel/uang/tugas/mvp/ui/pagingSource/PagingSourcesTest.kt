package com.garterel.uang.tugas.mvp.ui.pagingSource

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import app.base.RewardRepository
import app.request2.ApiResponse
import app.request2.TaskApi
import com.garterel.uang.tugas.mvp.model.PointEntity
import com.garterel.uang.tugas.mvp.model.TaskEntity
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagingSourcesTest {

    /** A repository whose list endpoints answer [rows] items, or fail when [rows] is null. */
    private fun repository(rows: Int?, item: () -> Any) = RewardRepository(
        Proxy.newProxyInstance(TaskApi::class.java.classLoader, arrayOf(TaskApi::class.java)) { _, _, _ ->
            ApiResponse<List<Any>>().apply { if (rows == null) code = -1 else data = List(rows) { item() } }
        } as TaskApi
    )

    private fun keys(result: LoadResult<Int, *>) = (result as LoadResult.Page).let { listOf(it.prevKey, it.nextKey, it.data.size) }

    private fun checkKeys(load: (rows: Int?, key: Int?) -> LoadResult<Int, *>) {
        // Rows are [prevKey, nextKey, size]; a null key loads page 1, and a full page of 10 points
        // on to 2.
        assertEquals(listOf(null, 2, 10), keys(load(10, null)))
        // Fewer rows than the load size end paging.
        assertEquals(listOf(null, null, 4), keys(load(4, 1)))
        assertEquals(listOf(2, 4, 10), keys(load(10, 3)))
        // An empty page also ends paging, keeping its prevKey.
        assertEquals(listOf(2, null, 0), keys(load(0, 3)))
        assertTrue(load(null, 2) is LoadResult.Error)
    }

    @Test
    fun taskPagesKeys() = checkKeys { rows, key ->
        runBlocking { TaskPagingSource(repository(rows) { TaskEntity() }).load(LoadParams.Refresh(key, 10, false)) }
    }

    @Test
    fun pointPagesKeys() = checkKeys { rows, key ->
        runBlocking { PointPagingSource(repository(rows) { PointEntity() }).load(LoadParams.Refresh(key, 10, false)) }
    }
}
