/*
 * Shows the user's points record as a paged list, with the current point total above it. initViews
 * attaches the adapter and asks the presenter to load everything. Results return through the
 * PointView callbacks: showPointPage for the list pages, and showCurPoints for the total, which
 * also ends the loading indicator. A swipe refresh repeats both requests, and a "list_no_data"
 * event from LiveEventBus swaps between the empty-state layout and the content frame.
 */
package app.invite

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.base.RewardRepository
import app.log.DisplayUtils
import app.log.StatusBarUtils
import app.task.view.PointView
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.CurPointEntity
import com.garterel.uang.tugas.mvp.model.PointEntity
import com.garterel.uang.tugas.mvp.presenter.PointListPresenterImpl
import com.garterel.uang.tugas.mvp.ui.adapter.PointAdapter
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch

class PointListActivity : BaseActivity(), PointView {

    val presenter: PointListPresenterImpl by lazy {
        PointListPresenterImpl(RewardRepository(RetrofitManager.service), lifecycleScope)
    }

    val adapter: PointAdapter by lazy {
        PointAdapter()
    }

    /**
     * Binding the view here, during construction, also builds the lazy presenter with this
     * activity's lifecycleScope, so it is ready before initViews calls loadAll; onDestroy releases
     * the binding.
     */
    init {
        presenter.setRootView(this)
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, PointListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initViews() {

        // Set to true each time this screen builds its views.
        PrefsDataUtils.instance
            .putBoolean("key_is_show_interstitial", true)

        findViewById<RecyclerView>(R.id.rv_point).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_point).layoutManager = LinearLayoutManager(this)

        // The indicator is dismissed only in showCurPoints, not when list pages arrive.
        showLoading2()
        presenter.loadAll()

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        // The toolbar is made 44dp plus the status bar height tall and padded at the top by the
        // status bar height, so its content keeps 44dp below the bar; e.g. if 44dp is 132px and
        // the bar is 24px, the toolbar is 156px with 24px top padding.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(getAppContext())
        findViewById<Toolbar>(R.id.c_toolbar).layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(getAppContext(), 44f) + statusBarHeight)
        findViewById<Toolbar>(R.id.c_toolbar)
            .setPadding(0, statusBarHeight, 0, 0)
        findViewById<ImageView>(R.id.ic_back).setImageResource(R.mipmap.ic_back)
        findViewById<TextView>(R.id.tv_title).text = getAppContext()?.getString(R.string.points_record)
        findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(this, R.color.color_5400E2))

        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(::onBackClick)
        findViewById<TextView>(R.id.tv_no_data).setOnClickListener(::onNoDataClick)

        adapter.setItemClickListener(ItemClick())
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(::onRefresh)

        // Observed with this activity as lifecycle owner; each value decides whether the empty
        // state or the list is shown.
        LiveEventBus.get("list_no_data", Boolean::class.java)
            .observe(this) { noData ->
                onNoDataChanged(noData)
            }
    }

    class ItemClick : PointAdapter.PointItemClickListener {
        override fun onItemClick(position: Int, data: PointEntity) {
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onNoDataClick(view: View) {
        finish()
    }

    /**
     * Requests the total again and makes the adapter reload its pages; the spinner is stopped in
     * showPointPage.
     */
    private fun onRefresh() {
        presenter.getTotalPoint()
        adapter.refresh()
    }

    /**
     * Only an explicit true shows the empty state; false or null shows the content frame.
     */
    private fun onNoDataChanged(noData: Boolean?) {
        if (noData == true) {
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_content).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_content).visibility = View.VISIBLE
        }
    }

    /**
     * Stops the refresh spinner and submits the page data from a coroutine in lifecycleScope.
     */
    override fun showPointPage(data: PagingData<PointEntity>) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        lifecycleScope.launch {
            adapter.submitData(data)
        }
    }

    override fun showCurPoints(curPoint: CurPointEntity) {
        dismissLoading();
        findViewById<TextView>(R.id.tv_current_point).text = curPoint.curPoint.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_point_layout
    }

    /**
     * Releases the view reference the presenter was given in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.clearRootView()
    }

}
