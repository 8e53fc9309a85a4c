package app.invite

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base.RewardRepository
import app.freshServer
import app.request2.RequestParams
import app.runningtime.db.RunningTimeDao
import app.signIn
import app.waitUntil
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.presenter.LoginPresenterImpl
import com.garterel.uang.tugas.net.RetrofitManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.ApiServer
import com.garterel.uang.tugas.mvp.ui.adapter.TaskDetailStepAdapter
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TaskDetailTest {

    @Before
    fun setUp() = freshServer()

    private fun open(adid: String): TaskDetailActivity {
        // click_url is deliberately empty, so the only link under test is the one the server gives
        // for the step.
        val intent = Intent().putExtra("adid", adid).putExtra("click_url", "")
        val detail = Robolectric.buildActivity(TaskDetailActivity::class.java, intent).setup().get()
        // tv_go stays empty until the task detail has loaded and bound.
        waitUntil { detail.findViewById<TextView>(R.id.tv_go).text.isNotEmpty() }
        return detail
    }

    private fun action(detail: TaskDetailActivity) = detail.findViewById<TextView>(R.id.tv_go)
    private fun step(detail: TaskDetailActivity, num: Int) =
        detail.findViewById<RecyclerView>(R.id.rv_task_step).findViewHolderForAdapterPosition(num)!!.itemView

    /** Finishes the task's current step on the server, as a report of the app would. */
    private fun finishCurrentStep(adid: String) = runBlocking {
        // currentStep counts from 1, so currentStep 1 means stepsList[0].
        val step = RetrofitManager.service.getTaskDetail(RequestParams.sign(hashMapOf("adid" to adid))).data!!
            .let { it.stepsList[it.currentStep - 1] }
        // The step is finished by its click id, so the next detail load starts on the following
        // step.
        RetrofitManager.service.finishTaskStep(RequestParams.sign(hashMapOf("click_id" to step.clickId)))
    }

    @Test
    fun clickSettledStepIsCreditedAndTheScreenMovesToTheNextStep() {
        signIn("detail-click")
        val detail = open("103")
        // Task 103 opens on its sign-up step.
        assertEquals("Sign up", action(detail).text.toString())

        action(detail).performClick()
        waitUntil { action(detail).text.toString() == "Upload" }
        // The click step is credited at once: 40 points.
        assertEquals(40L, ApiServer.pointsOf("detail-click"))
        val link = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // Besides crediting the step, the click opens the step's link with ACTION_VIEW.
        assertEquals("https://shopmart.example/signup", link.dataString)
    }

    @Test
    fun uploadStepSendsThePickedImage() {
        signIn("detail-upload")
        // This moves task 103 on to its upload step before the screen opens.
        finishCurrentStep("103")
        val detail = open("103")
        assertEquals("Upload", action(detail).text.toString())

        action(detail).performClick()
        waitUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A four-byte file in cacheDir is returned through a file Uri as the picker's result.
        val image = File(detail.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))

        // The server's progress entry is read once. The upload sets its uploadImage.
        val progress = ApiServer.user("detail-upload")!!.progress.getValue(1032)
        waitUntil { progress.uploadImage != null && action(detail).visibility == View.GONE }
        assertEquals(40L, ApiServer.pointsOf("detail-upload")) // left for review, not yet credited
        // Position 2 is the upload row. After the upload it shows the image and hides both the add
        // and the delete controls.
        val row = step(detail, 2)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_task_step_img).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_task_step_add_img).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_task_step_delete_img).visibility)
    }

    @Test
    fun promotedStepCompletedOnTheOpenScreenShowsTheTickAlone() {
        signIn("detail-promoted")
        val detail = open("104")
        // Before completion, task 104's first row shows its struck-out old points.
        assertEquals(View.VISIBLE, step(detail, 1).findViewById<View>(R.id.tv_task_step_old_point).visibility)

        action(detail).performClick()
        waitUntil { action(detail).text.toString() == "Play" }
        val row = step(detail, 1)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_step_completed).visibility)
        // Once the step is done, only the tick shows and none of the three point labels do.
        for (id in listOf(R.id.tv_task_step_point, R.id.tv_task_step_old_point, R.id.tv_task_step_promote_point)) {
            assertEquals(View.GONE, row.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun appTrialStepIsHandedToRunTimeTracking() {
        signIn("detail-trial")
        finishCurrentStep("104")
        val detail = open("104")
        // ANDROID_ID is set before saveDeviceInfo so the stored device id is known. The run-time
        // record carries it as userId.
        Settings.Secure.putString(detail.contentResolver, Settings.Secure.ANDROID_ID, "android-trial")
        LoginPresenterImpl(RewardRepository(RetrofitManager.service), detail.lifecycleScope).saveDeviceInfo()
        assertEquals("Play", action(detail).text.toString())

        action(detail).performClick()
        val clickId = ApiServer.user("detail-trial")!!.progress.getValue(1042).clickId!!
        // The record is written after the click returns, so it is waited on. It is matched by the
        // server's click id as reportId.
        waitUntil { RunningTimeDao().queryAll().any { it.reportId == clickId } }
        val record = RunningTimeDao().queryAll().single { it.reportId == clickId }
        assertEquals("android-trial", record.userId)
        assertEquals("com.example.luckytiles", record.packageName)
        // 120_000 ms is a two-minute target.
        assertEquals(120_000L, record.targetTime)
        assertEquals(View.VISIBLE, action(detail).visibility)
    }

    @Test
    fun reboundStepRowsShowOnlyTheirOwnState() {
        signIn("detail-rows")
        finishCurrentStep("103")
        val context = RuntimeEnvironment.getApplication()
        // Fetches the detail straight from the server, with no screen involved.
        fun detail(adid: String) = runBlocking { RetrofitManager.service.getTaskDetail(RequestParams.sign(hashMapOf("adid" to adid))).data!! }

        val picked = arrayListOf(File(context.cacheDir, "picked.jpg"))
        val upload = TaskDetailStepAdapter(detail("103"), picked, context)
        // One holder is bound twice, so anything a bind fails to reset carries over from the first
        // bind.
        val uploadRow = upload.onCreateViewHolder(FrameLayout(context), upload.itemViewType)
        upload.onBindViewHolder(uploadRow, 2)
        picked.clear() // the picked image is removed
        upload.onBindViewHolder(uploadRow, 2)
        assertEquals(View.VISIBLE, uploadRow.itemView.findViewById<View>(R.id.iv_task_step_add_img).visibility)
        assertEquals(View.GONE, uploadRow.itemView.findViewById<View>(R.id.iv_task_step_img).visibility)

        // Sets step 1's promoted points to its regular points. The row is then rebound to step 2,
        // which must show none of step 1's promotion labels.
        val promoted = detail("104").apply { promoteData.stepPointArray[1] = stepsList[1].points }
        val steps = TaskDetailStepAdapter(promoted, arrayListOf(), context)
        val row = steps.onCreateViewHolder(FrameLayout(context), steps.itemViewType)
        steps.onBindViewHolder(row, 1) // 50 struck through before 100
        steps.onBindViewHolder(row, 2) // 300 as before the promotion
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.tv_task_step_point).visibility)
        for (id in listOf(R.id.tv_task_step_old_point, R.id.tv_task_step_promote_point)) {
            assertEquals(View.GONE, row.itemView.findViewById<View>(id).visibility)
        }
    }
}
