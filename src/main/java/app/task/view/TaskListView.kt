package app.task.view

import androidx.paging.PagingData
import com.garterel.uang.tugas.mvp.model.InterstitialDetailEntity
import com.garterel.uang.tugas.mvp.model.SignCheckInfoEntity
import com.garterel.uang.tugas.mvp.model.TaskDetailEntity
import com.garterel.uang.tugas.mvp.model.TaskEntity
import com.garterel.uang.tugas.mvp.model.UserInfoEntity
import app.core.RootView

/**
 * Task list screen contract covering user info, points, sign-in checks, interstitials, paged tasks
 * and list states.
 */
interface TaskListView : RootView {

    fun showInterstitialDetail(data: InterstitialDetailEntity)

    fun showTaskStatus(status: Int)

    fun showUserInfo(data: UserInfoEntity)

    fun showPoints(points: Int)

    fun showInterstitialAd(data: InterstitialDetailEntity)

    fun showSignInfo(data: SignCheckInfoEntity)

    fun showEmpty()

    fun showTaskCount(num: Int)

    fun showTaskReward(reward: Int)

    fun showSignCheck(data: SignCheckInfoEntity)

    fun showTaskProgress(progress: Int)

    fun showCompleteCount(count: Int)

    fun hideSignLoading()

    fun hideRefresh()

    fun showLoadFailed()

    fun showNoTasks()

    fun showNoMore()

    /**
     * Receives a Paging library page stream of tasks rather than a plain list.
     */
    fun showTaskPage(page: PagingData<TaskEntity>)

    fun showLoading()

    /**
     * Gets both the fetched detail and the task entry it was opened from.
     */
    fun showTaskDetail(status: TaskDetailEntity, current: TaskEntity)

    fun showTaskRemain(reward: Int)
}
