/*
 * Data arrives through show methods that take entities, while each failing request reports through
 * its own on-Failed method with an Int code. Tasks come as PagingData pages, and the methods
 * without parameters cover list states.
 */
package app.task.view

import androidx.paging.PagingData
import com.garterel.uang.tugas.mvp.model.InterstitialDetailEntity
import com.garterel.uang.tugas.mvp.model.SignCheckInfoEntity
import com.garterel.uang.tugas.mvp.model.TaskDetailEntity
import com.garterel.uang.tugas.mvp.model.TaskEntity
import com.garterel.uang.tugas.mvp.model.UserInfoEntity
import app.core.RootView

/**
 * Task list screen contract covering user info, sign-in checks, the Facebook reward, interstitials,
 * paged tasks, list states and each request's failure code.
 */
interface TaskListView : RootView {

    /**
     * showInterstitialDetail and showInterstitialAd take the same InterstitialDetailEntity type.
     */
    fun showInterstitialDetail(data: InterstitialDetailEntity)

    fun onSignInfoFailed(code: Int)

    fun showUserInfo(data: UserInfoEntity)

    fun onSignCheckFailed(code: Int)

    fun showInterstitialAd(data: InterstitialDetailEntity)

    /**
     * showSignInfo and showSignCheck share SignCheckInfoEntity, the type TaskApi returns from both
     * getSignInfo and checkSign.
     */
    fun showSignInfo(data: SignCheckInfoEntity)

    fun showEmpty()

    fun onCloseInterstitialFailed(code: Int)

    fun onInterstitialDetailFailed(code: Int)

    fun showSignCheck(data: SignCheckInfoEntity)

    fun onFacebookRewardFailed(code: Int)

    fun onClickInterstitialFailed(code: Int)

    fun onFacebookRewardClaimed()

    fun hideRefresh()

    fun showLoadFailed()

    fun showNoTasks()

    fun showNoMore()

    fun showTaskPage(page: PagingData<TaskEntity>)

    fun showLoading()

    /**
     * Pairs the fetched detail with the list entry it was opened from.
     */
    fun showTaskDetail(detail: TaskDetailEntity, task: TaskEntity)

    fun onTaskDetailFailed(code: Int)
}
