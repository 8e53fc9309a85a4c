package app.task.view

import com.garterel.uang.tugas.mvp.model.TaskDetailEntity
import app.core.RootView

/**
 * Task detail screen contract covering the detail, a step's accepted action, the uploaded image, the
 * completed task and each request's failure code.
 */
interface TaskDetailView : RootView {

    fun onTaskDetailFailed(code: Int)

    /**
     * Pairs a detail with the position it belongs to.
     */
    fun showTaskDetailAt(detail: TaskDetailEntity, index: Int)

    fun onImageUploaded()

    fun onTaskActionFailed(code: Int)

    fun onCompleteTaskFailed(code: Int)

    fun showTaskDetailInfo(info: TaskDetailEntity)

    fun onTaskCompleted()

    fun onUploadFailed(code: Int)
}
