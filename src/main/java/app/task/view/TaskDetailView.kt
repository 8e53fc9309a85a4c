package app.task.view

import com.garterel.uang.tugas.mvp.model.TaskDetailEntity
import app.core.RootView

/**
 * Task detail screen contract covering the current step, index, limit, state and empty case.
 */
interface TaskDetailView : RootView {

    fun showTaskIndex(index: Int)

    /**
     * Pairs a detail with the position it belongs to.
     */
    fun showTaskDetailAt(status: TaskDetailEntity, index: Int)

    fun hideTaskLoading()

    fun showTaskStep(step: Int)

    fun showTaskLimit(limit: Int)

    fun showTaskDetailInfo(info: TaskDetailEntity)

    fun showTaskEmpty()

    fun showTaskState(state: Int)
}
