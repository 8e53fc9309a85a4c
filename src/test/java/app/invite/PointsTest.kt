package app.invite

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.freshServer
import app.request2.RequestParams
import app.signIn
import app.waitUntil
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.net.RetrofitManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PointsTest {

    /**
     * Each test then signs in under its own user id, so the records one test earns never show in
     * another's list.
     */
    @Before
    fun setUp() = freshServer()

    private fun open(): PointListActivity = Robolectric.buildActivity(PointListActivity::class.java).setup().get()

    private fun total(a: PointListActivity) = a.findViewById<TextView>(R.id.tv_current_point).text.toString()

    /**
     * Reads only the rows laid out as child views, each as "title points" (e.g. "Check-in day 1
     * +10"), not the adapter's item count.
     */
    private fun rows(a: PointListActivity): List<String> = a.findViewById<RecyclerView>(R.id.rv_point).let { list ->
        (0 until list.childCount).map { i ->
            list.getChildAt(i).run { "${findViewById<TextView>(R.id.tv_task_title).text} ${findViewById<TextView>(R.id.tv_point).text}" }
        }
    }

    /**
     * These calls go straight to the server, so rewards earned before open() are already in the
     * screen's first load.
     */
    private fun earnCheckIn() = runBlocking { RetrofitManager.service.checkSign(RequestParams.sign(null)) }
    private fun earnFacebook() = runBlocking { RetrofitManager.service.claimFacebookReward(RequestParams.sign(null)) }

    @Test
    fun showsTheRecordsNewestFirstAndTheTotal() {
        signIn("points-list")
        earnCheckIn()
        earnFacebook()
        val points = open()
        // The check-in's 10 plus the Facebook reward's 200 gives 210. Both the total and the row
        // count are waited on, so the asserts never read a half-filled screen.
        waitUntil { total(points) == "210" && rows(points).size == 2 }
        // The Facebook reward was earned last, so it is listed first.
        assertEquals(listOf("Facebook reward +200", "Check-in day 1 +10"), rows(points))
        assertEquals(View.GONE, points.findViewById<View>(R.id.ll_no_data).visibility)
    }

    @Test
    fun newUserSeesTheEmptyState() {
        signIn("points-new")
        val points = open()
        waitUntil { points.findViewById<View>(R.id.ll_no_data).visibility == View.VISIBLE }
        assertEquals(View.GONE, points.findViewById<View>(R.id.fl_content).visibility)
    }

    @Test
    fun pullToRefreshReloadsTotalAndRecords() {
        signIn("points-refresh")
        earnCheckIn()
        val points = open()
        waitUntil { total(points) == "10" && rows(points).size == 1 }

        // This reward is earned after the screen has loaded, so only a reload can show it.
        earnFacebook()
        val swipe = points.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called as a pull would call it. This relies on that field name in the library.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { total(points) == "210" && rows(points).size == 2 }
        assertEquals("Facebook reward +200", rows(points)[0])
    }
}
