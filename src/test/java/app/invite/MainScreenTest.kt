package app.invite

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.freshServer
import app.request2.RequestParams
import app.signIn
import app.waitUntil
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import org.junit.Assert.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import stub.server.ApiServer
import androidx.lifecycle.lifecycleScope
import app.base.RewardRepository
import com.garterel.uang.tugas.mvp.presenter.MainTaskPresenterImpl
import kotlinx.coroutines.job

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class MainScreenTest {

    @Before
    fun setUp() {
        freshServer()
        PrefsDataUtils.instance.putBoolean("key_is_show_interstitial", false)
    }

    private fun openMain(uid: String): ActivityController<MainActivity> {
        signIn(uid)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tasks = controller.get().findViewById<RecyclerView>(R.id.rv_task)
        // A new user starts at 0 points and sees four tasks; both must show before a test acts.
        waitUntil { points(controller.get()) == "0" && tasks.childCount == 4 }
        return controller
    }

    private fun points(main: MainActivity) = main.findViewById<TextView>(R.id.tv_current_point).text.toString()

    @Test
    fun showsPointsAndTasksAndCreditsCheckInAndFacebookRewardOnce() {
        val main = openMain("main-rewards").get()
        val tasks = main.findViewById<RecyclerView>(R.id.rv_task)
        assertEquals("Try Quick Notes", tasks.getChildAt(0).findViewById<TextView>(R.id.tv_task_title).text.toString())

        val checkIn = main.findViewById<TextView>(R.id.tv_check_in)
        checkIn.performClick()
        // A check-in credits 10 points and disables the button, both on screen and on the server.
        waitUntil { points(main) == "10" && !checkIn.isEnabled }
        assertEquals(10L, ApiServer.pointsOf("main-rewards"))

        val facebook = main.findViewById<TextView>(R.id.tv_facebook_reward)
        assertEquals(main.getString(R.string.facebook_reward, 200), facebook.text.toString())
        facebook.performClick()
        // The Facebook reward adds 200 more: 10 + 200 = 210.
        waitUntil { points(main) == "210" }
        assertEquals(View.GONE, facebook.visibility)
        // Counted on the server ledger, so a second credit would show even with the button hidden.
        assertEquals(1, ApiServer.ledgerOf("main-rewards").count { it.type == ApiServer.TYPE_FACEBOOK })
    }

    @Test
    fun taskRowOpensItsDetailAndInterstitialAfterWithdrawOpensTheRuleTask() {
        val controller = openMain("main-nav")
        val main = controller.get()
        // Row 1 is the second task; its ad id 102 travels as the "adid" extra.
        main.findViewById<RecyclerView>(R.id.rv_task).getChildAt(1).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("102", detail.getStringExtra("adid"))

        main.findViewById<View>(R.id.tv_withdraw).performClick()
        // Pause, open and close the withdraw screen, then resume: the return is what brings up the
        // interstitial.
        controller.pause()
        Robolectric.buildActivity(WithdrawActivity::class.java, shadowOf(main).nextStartedActivity).setup().destroy()
        controller.resume()
        waitUntil { main.getInterstitialDialog()?.isShowing == true }
        val dialog = main.getInterstitialDialog()!!
        assertEquals("Register on ShopMart", dialog.findViewById<TextView>(R.id.tv_task_name).text.toString())

        // Finishing from the dialog opens the task with ad id 103 and closes the dialog.
        dialog.findViewById<View>(R.id.tv_finish_task).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("103", shadowOf(main).nextStartedActivity.getStringExtra("adid"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun pointsAreReadAgainWhenTheScreenComesBackFromAWithdrawal() {
        val controller = openMain("main-back")
        val main = controller.get()
        synchronized(ApiServer) {
            // Adds 2350 points straight to the ledger. It locks on ApiServer because the server's
            // request threads use the same data.
            ApiServer.user("main-back")!!.ledger += ApiServer.Entry(900, ApiServer.TYPE_TASK, "Grant", 2350, 2, "", "", 0)
        }
        main.findViewById<View>(R.id.tv_withdraw).performClick()
        controller.pause().stop()
        runBlocking { // OVO Rp 20.000 costs 2000 points
            RetrofitManager.service.submitExchangeOrder(
                RequestParams.sign(hashMapOf("exchange_item_id" to "21", "phone_number" to "081234567")))
        }
        controller.restart().resume()
        // 2350 granted minus 2000 spent leaves 350, which shows only if the points are read again
        // on restart or resume.
        waitUntil { points(main) == "350" }
    }

    @Test
    fun expiredSessionOpensOneLoginScreenAndClosesTheMainScreen() {
        PrefsDataUtils.instance.putString("token", "expired")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.isFinishing }
        Thread.sleep(500) // the user info and check-in info requests both answer -1005
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", PrefsDataUtils.instance.getString("token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Only one login screen opens, although two requests answered -1005.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun loadingTheTasksAgainKeepsOneCollector() {
        val main = openMain("main-reload").get()
        val presenter = MainTaskPresenterImpl(RewardRepository(RetrofitManager.service), main.lifecycleScope)
        // The coroutines running in the screen's scope. Taking them before loading leaves out the
        // ones the screen started itself.
        fun running() = main.lifecycleScope.coroutineContext.job.children.toSet()
        val before = running()
        presenter.getTaskData()
        presenter.getTaskData()
        // Two loads end with one new child, so the second load replaces the first collector
        // instead of adding another.
        waitUntil { (running() - before).size == 1 }
    }
}
