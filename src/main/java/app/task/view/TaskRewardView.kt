package app.task.view

import app.core.RootView

/**
 * Screen contract for showing reward progress and ending a loading state.
 */
interface TaskRewardView : RootView {

    fun showProgress(p: Int)

    fun hideLoading()
}
