/*
 * Presenter that drives a TaskListView from the reward API. Each request method launches a
 * coroutine on lifecycleScope and makes a signed call on the IO dispatcher. Back on the caller's
 * context, it sends a success or failure callback to rootView; if rootView is null, the callback
 * is skipped. Exceptions are caught and printed, so the view usually gets no callback on a thrown
 * error. The task list comes from a paging Flow, and getTaskData keeps only one collector of it
 * alive at a time.
 */
package com.garterel.uang.tugas.mvp.presenter

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.task.view.TaskListView
import app.request2.RequestParams
import app.request2.ApiResponse
import app.base.RewardRepository
import com.garterel.uang.tugas.mvp.model.InterstitialDetailEntity
import com.garterel.uang.tugas.mvp.model.TaskEntity
import com.garterel.uang.tugas.mvp.ui.pagingSource.TaskPagingSource
import com.garterel.uang.tugas.net.RetrofitManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.RootViewHolder

/**
 * The injected repository serves every one-shot call, and coroutines launched on lifecycleScope
 * are cancelled when the owning lifecycle is destroyed.
 */
class MainTaskPresenterImpl (
    private val repository: RewardRepository,
    private val lifecycleScope: LifecycleCoroutineScope
) : RootViewHolder<TaskListView>() {

    /**
     * Sends both the task id and the rule id, and shows the detail only after the server answers
     * CODE_OK.
     */
    fun clickInterstitial(interstitialDetailEntity: InterstitialDetailEntity){
        lifecycleScope.launch {
            try {
                // Typed as ApiResponse<*> because only the code is read here, while the response
                // data is ignored.
                val response: ApiResponse<*> = withContext(Dispatchers.IO) {//非UI线程
                    val map = hashMapOf<String, String>()
                    map["task_id"] = interstitialDetailEntity.interstitialRule.taskId.toString()
                    map["interstitial_rule_id"] =
                        interstitialDetailEntity.interstitialRule.interstitialRuleId.toString()
                    repository.api.clickInterstitial(RequestParams.sign(map))
                }

                // Any code other than CODE_OK goes to the view unchanged, but a thrown network or
                // parsing error is only printed.
                if (response.code == response.CODE_OK) { //请求成功


                    rootView?.showInterstitialDetail(interstitialDetailEntity)


                } else {
                    //得到错误码
                    rootView?.onClickInterstitialFailed(response.code)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the rule id is sent, and on success the view switches to its empty state.
     */
    fun closeInterstitial(interstitialRule: InterstitialDetailEntity.InterstitialRule){
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {//非UI线程
                    val map = hashMapOf<String,String>()
                    map["interstitial_rule_id"] = interstitialRule.interstitialRuleId.toString()
                    repository.api.closeInterstitial(RequestParams.sign(map))
                }

                if (response.code == response.CODE_OK) { //请求成功

                    rootView?.showEmpty()


                } else {
                    //得到错误码
                    rootView?.onCloseInterstitialFailed(response.code)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getInterstitialDetail(){
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {//非UI线程
                    repository.api.getInterstitialDetail(RequestParams.sign(null))
                }

                // A CODE_OK reply whose data is null triggers no callback at all, so the view
                // hears nothing in that case.
                if (response.code == response.CODE_OK) { //请求成功
                    response.data?.let {
                        rootView?.showInterstitialAd(it)
                    }
                } else {
                    //得到错误码
                    rootView?.onInterstitialDetailFailed(response.code)
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }

    //分页请求获得任务列表
    private fun getPager(): Flow<PagingData<TaskEntity>> {
        // Each page asks TaskPagingSource for 10 items, and the factory builds a fresh source for
        // every Pager invalidation because a PagingSource cannot be reused once invalidated. That
        // source is built on RetrofitManager.service rather than on the injected repository.
        val pagingConfig = PagingConfig(pageSize = 10)

        //创建flow
        return Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                //每次生成一个新实例
                TaskPagingSource(RewardRepository(RetrofitManager.service))
            }
        ).flow
    }

    fun getSignInfo(){
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {//非UI线程
                    repository.api.getSignInfo(RequestParams.sign(null))
                }

                if (response.code == response.CODE_OK) { //请求成功
                    response.data?.let {
                        //展示数据
                        rootView?.showSignCheck(it)
                    }
                } else {
                    rootView?.onSignInfoFailed(response.code)
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }

    /**
     * Holds the current page collector so that the next getTaskData call can cancel it, and it is
     * null before the first call.
     */
    private var taskDataJob: Job? = null

    /**
     * Each call cancels the previous collector and launches a new one; collectLatest cancels stale
     * page handling within one collector.
     */
    fun getTaskData(){
        // Cancelling first keeps two collectors from both pushing PagingData into the view, for
        // example when refreshAll runs twice in a row.
        taskDataJob?.cancel()
        taskDataJob = lifecycleScope.launch {
            try {
                //新的分页数据到来时，取消上一次的处理
                getPager()
                    .collectLatest { pagingData ->
                        rootView?.showTaskPage(pagingData)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The task id is sent as adid, and clickUrl as rurl only when it is neither null nor empty. A
     * missing or empty URL leaves the rurl key out of the map.
     */
    fun getTaskDetail(data: TaskEntity){
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {//非UI线程
                    val map = hashMapOf<String,String>()
                    map["adid"] = data.id.toString()
                    if(!TextUtils.isEmpty(data.clickUrl))map["rurl"] = data.clickUrl!!
                    repository.api.getTaskDetail(RequestParams.sign(map))
                }

                if (response.code == response.CODE_OK) { //请求成功
                    response.data?.let {
                        //展示数据
                        rootView?.showTaskDetail(it,data)
                    }
                } else {
                    //得到错误码
                    rootView?.onTaskDetailFailed(response.code)

                    // Both a failure code and a thrown exception end in showNoMore, so the view's
                    // loading state is resolved on every failing path.
                    rootView?.showNoMore()
                }
                // Runs after both branches, so success and failure codes are both logged.
                Log.d("code",response.code.toString())

            } catch (e: Exception) {
                e.printStackTrace()
                rootView?.showNoMore()
            }
        }
    }

    //获取用户数据
    fun getUserInfo(){

        lifecycleScope.launch {
            try {
                // Signs an empty map, whereas the other parameterless calls pass null to sign.
                val response = withContext(Dispatchers.IO) {//非UI线程
                    val map = hashMapOf<String,String>()
                    repository.api.getUserInfo(RequestParams.sign(map))
                }

                if (response.code == response.CODE_OK) { //请求成功
                    //展示数据
                    rootView?.showUserInfo(response.data!!)

                } else {
                    // Code -1005 detaches the view, while every other failure code is only logged,
                    // with no view callback.
                    if(response.code==-1005){
                        rootView?.detach()
                    }
                    //得到错误码
                    Log.d("code",response.code.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }

    /**
     * These four methods only forward presenter states to view calls: for example, showEmpty maps
     * to showNoTasks and showContent maps to hideRefresh.
     */
    fun showLoading() {
        rootView?.showLoading()
    }

    fun showEmpty() {
        rootView?.showNoTasks()
    }

    fun showError() {
        rootView?.showLoadFailed()
    }

    fun showContent() {
        rootView?.hideRefresh()
    }

    fun signCheck(){
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {//非UI线程
                    repository.api.checkSign(RequestParams.sign(null))
                }

                // A CODE_OK reply here goes to showSignInfo, and as in the other calls, null data
                // produces no callback.
                if (response.code == response.CODE_OK) { //请求成功
                    response.data?.let {
                        rootView?.showSignInfo(it)
                    }
                } else {
                    //得到错误码
                    rootView?.onSignCheckFailed(response.code)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    //重新载入所有数据
    fun refreshAll() {
        // The three calls launch independent coroutines without waiting for one another, so their
        // view callbacks can arrive in any order.
        getUserInfo()
        getTaskData()
        getSignInfo()
    }

    /**
     * Sends no parameters, and success carries no data, just a plain confirmation callback to the
     * view.
     */
    fun submitFacebookReward(){
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {//非UI线程
                    repository.api.claimFacebookReward(RequestParams.sign(null))
                }

                if (response.code == response.CODE_OK) { //请求成功
                    rootView?.onFacebookRewardClaimed()
                } else {
                    //得到错误码
                    rootView?.onFacebookRewardFailed(response.code)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
