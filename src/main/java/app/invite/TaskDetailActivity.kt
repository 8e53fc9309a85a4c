package app.invite

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.RewardRepository
import app.dialog.ImageDialog
import app.helper.time.CountdownFormatter
import app.info.AppInfo
import app.task.view.TaskDetailView
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.background.ReportRunTimeHelper
import com.garterel.uang.tugas.mvp.model.TaskDetailEntity
import com.garterel.uang.tugas.mvp.presenter.TaskDetailPresenterImpl
import com.garterel.uang.tugas.mvp.ui.adapter.TaskDetailStepAdapter
import com.garterel.uang.tugas.net.RetrofitManager
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One task's header and steps. The button runs the current step's action; an upload step takes a
 * picked image, a step settled on click is finished at once, and an app to try is handed to the
 * run-time tracking.
 */
class TaskDetailActivity : BaseActivity(), TaskDetailView, TaskDetailStepAdapter.TaskStepClickListener {

    private val presenter: TaskDetailPresenterImpl by lazy {
        TaskDetailPresenterImpl(RewardRepository(RetrofitManager.service), lifecycleScope)
    }

    private var taskDetail: TaskDetailEntity? = null
    private var stepAdapter: TaskDetailStepAdapter? = null
    /**
     * Holds at most one picked image. The same list is handed to the step adapter, which shows it.
     */
    private val imgList = ArrayList<File>()
    /**
     * stepNum of the step that asked for an image, read back when the picker returns.
     */
    private var uploadStep = 0
    private var countDownJob: Job? = null

    /**
     * Runs at construction and so builds the lazy presenter at once; onDestroy detaches the view
     * again.
     */
    init {
        presenter.setRootView(this)
    }

    companion object {
        /**
         * Marks picker results in onActivityResult.
         */
        private const val RC_PICK_IMAGE = 1002

        /**
         * loadDetail reads both extras back; a missing one becomes "".
         */
        fun start(context: Context, adid: String, clickUrl: String) {
            val intent = Intent(context, TaskDetailActivity::class.java)
            intent.putExtra("adid", adid)
            intent.putExtra("click_url", clickUrl)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_task_detail
    }

    override fun initData() {
        applyStatusBarStyle(statusBarStyleLight)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_task_step).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.tv_go).setOnClickListener {
            taskDetail?.let { presenter.doTaskAction(it) }
        }
    }

    override fun initViews() {
        loadDetail()
    }

    private fun loadDetail() {
        presenter.getTaskDetail(
            intent.getStringExtra("adid") ?: "",
            intent.getStringExtra("click_url") ?: ""
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearRootView()
    }

    override fun showTaskDetailInfo(info: TaskDetailEntity) {
        dismissLoading()
        taskDetail = info
        findViewById<TextView>(R.id.tv_title).text = info.title
        // Made on the first detail and updated on reloads, so the same adapter and image list stay
        // bound.
        if (stepAdapter == null) {
            stepAdapter = TaskDetailStepAdapter(info, imgList, this)
            stepAdapter?.setClickListener(this)
            findViewById<RecyclerView>(R.id.rv_task_step).adapter = stepAdapter
        } else {
            stepAdapter?.updateTaskDetail(info)
        }
        stepAdapter?.setCurrentStep(info.currentStep)
        val actionButton = findViewById<TextView>(R.id.tv_go)
        // currentStep is 1-based. The range check keeps the index below inside stepsList; a
        // completed task or an out-of-range step hides the button.
        if (info.isCompleted == 0 && info.currentStep in 1..info.stepsList.size) {
            actionButton.text = info.stepsList[info.currentStep - 1].actionWords
            actionButton.visibility = View.VISIBLE
        } else {
            actionButton.visibility = View.GONE
        }
    }

    /**
     * The action was accepted for the step at index (1-based).
     */
    override fun showTaskDetailAt(detail: TaskDetailEntity, index: Int) {
        // index is 1-based, like currentStep.
        val step = detail.stepsList[index - 1]
        // An upload step goes straight to the picker and opens no link.
        if (step.fullPointConfirmType == TaskDetailEntity.StepsEntity.TASK_TYPE_UPLOAD_IMG) {
            onStepUploadClick(step)
            return
        }
        // A step with a duration and a package is tracked by run time; settleAfterClick is not
        // looked at then.
        if (step.appExperienceDuration > 0 && !TextUtils.isEmpty(step.stepPackage)) {
            // The target run time is kept in milliseconds, like the measured run time.
            ReportRunTimeHelper.sInstance.queueSaveRunTime(
                AppInfo.getInstance().getUserId() ?: "", step.stepPackage, 0L,
                step.appExperienceDuration * 1000L, step.clickId ?: "", 0L,
                System.currentTimeMillis(), 0L, 0
            )
        } else if (step.settleAfterClick == 1) {
            presenter.completeTask(step.clickId)
        }
        // The link opens for tracked and click-settled steps alike.
        if (!TextUtils.isEmpty(step.actionLink)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(step.actionLink)))
        }
    }

    override fun onTaskCompleted() {
        showToast(getString(R.string.step_finished))
        loadDetail()
    }

    override fun onImageUploaded() {
        // The sent image is dropped before the reload shows the step's new state.
        imgList.clear()
        loadDetail()
    }

    override fun onStepUploadClick(entity: TaskDetailEntity.StepsEntity) {
        uploadStep = entity.stepNum
        val pick = Intent(Intent.ACTION_GET_CONTENT)
        pick.type = "image/*"
        startActivityForResult(pick, RC_PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or another request code changes nothing.
        if (requestCode != RC_PICK_IMAGE || resultCode != RESULT_OK || uri == null) {
            return
        }
        // The picked image is copied to a file, since the upload sends files.
        val file = File(cacheDir, "step_$uploadStep.jpg")
        contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        // Only the latest image is kept and sent.
        imgList.clear()
        imgList.add(file)
        stepAdapter?.notifyDataSetChanged()
        showLoading2()
        presenter.uploadImage(taskDetail?.id.toString(), uploadStep, imgList)
    }

    override fun onImageRemove() {
        imgList.clear()
        stepAdapter?.notifyDataSetChanged()
    }

    override fun onGuideImageClick(url: String) {
        onImagePreview(url)
    }

    override fun onImagePreview(imageUri: String) {
        val dialog = ImageDialog(this)
        dialog.show()
        dialog.loadImage(imageUri)
    }

    /**
     * Counts the promotion down on the header; a new bind restarts it.
     */
    override fun onPromoteBound(entity: TaskDetailEntity, textView: TextView) {
        // Stops the countdown of an earlier bind, so two loops never write the same view.
        countDownJob?.cancel()
        countDownJob = lifecycleScope.launch {
            // countDown is in milliseconds, e.g. 3_723_500 counts 3723 seconds down from
            // "01:02:03". Under 1000 the loop is empty and the view hides at once.
            for (time in (entity.promoteData.countDown / 1000) downTo 1) {
                textView.text = CountdownFormatter.format(time * 1000)
                delay(1000)
            }
            textView.visibility = View.GONE
        }
    }

    override fun onTaskDetailFailed(code: Int) {
        showErrorCode(code)
    }

    override fun onTaskActionFailed(code: Int) {
        showErrorCode(code)
    }

    override fun onCompleteTaskFailed(code: Int) {
        showErrorCode(code)
    }

    override fun onUploadFailed(code: Int) {
        showErrorCode(code)
    }
}
