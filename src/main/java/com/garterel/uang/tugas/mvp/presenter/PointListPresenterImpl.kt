/*
 * Loads a paged list of points and the current point total for a PointView, each in a coroutine on
 * the given lifecycle scope. getPager wraps PointPagingSource in a Paging 3 Pager with pages of
 * ten items. getPointData collects that flow and hands each PagingData to the view. getTotalPoint
 * calls the points API off the main thread and updates the view according to the result code. If
 * rootView is null, updates are dropped.
 */
package com.garterel.uang.tugas.mvp.presenter

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.base.RewardRepository
import app.request2.RequestParams
import app.task.view.PointView
import com.garterel.uang.tugas.mvp.ui.pagingSource.PointPagingSource
import app.core.RootViewHolder
import com.garterel.uang.tugas.mvp.model.PointEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class PointListPresenterImpl(
    private val repository: RewardRepository,
    private val lifecycleScope: LifecycleCoroutineScope
) : RootViewHolder<PointView>() {



    public fun getPager(): Flow<PagingData<PointEntity>> {//返回一个Flow流数据
        // Each call builds a new Pager with its own paging state.
        return Pager(
            config = PagingConfig(pageSize = 10),
            pagingSourceFactory = { PointPagingSource(repository) }//自定义PointPagingSource，传入repository
        ).flow
    }
    fun getPointData() {
        lifecycleScope.launch {
            try {
                val pagingFlow = getPager()
                // collectLatest drops work on an older PagingData once a newer one arrives, and
                // suspends here until the scope is cancelled.
                pagingFlow.collectLatest {
                    rootView?.showPointPage(it)
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    fun getTotalPoint() {
        lifecycleScope.launch {
            try {
                // The request runs on the IO dispatcher, then resumes on the scope's dispatcher
                // before the view is touched.
                val result = withContext(Dispatchers.IO) {
                    val paramsMap = HashMap<String, String>()
                    // The request is signed over an empty parameter map.
                    repository.api.getCurPoints(RequestParams.sign(paramsMap))
                }
                if (result.code != result.CODE_OK){
                    // -1005 is passed on to the view as detach()
                    if(result.code==-1005){
                        rootView?.detach()
                    }
                } else {
                    // The displayed total comes from repository.getCurPoint(), not from the
                    // response object.
                    rootView?.showCurPoints(repository.getCurPoint())
                }
                // Logged after either branch.
                Log.d("code", result.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    fun loadAll() {
        // Both loads run in separate coroutines, so their completion order is not fixed.
        getPointData()
        getTotalPoint()
    }

}
