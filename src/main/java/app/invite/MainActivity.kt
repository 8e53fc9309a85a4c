package app.invite

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.base.RewardRepository
import app.dialog.InterstitialDialog
import app.task.view.TaskListView
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.InterstitialDetailEntity
import com.garterel.uang.tugas.mvp.model.SignCheckInfoEntity
import com.garterel.uang.tugas.mvp.model.TaskDetailEntity
import com.garterel.uang.tugas.mvp.model.TaskEntity
import com.garterel.uang.tugas.mvp.model.UserInfoEntity
import com.garterel.uang.tugas.mvp.presenter.MainTaskPresenterImpl
import com.garterel.uang.tugas.mvp.ui.adapter.TaskAdapter
import com.garterel.uang.tugas.mvp.ui.adapter.UserCheckInAdapter
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import kotlinx.coroutines.launch

/**
 * The main screen after login: the user's points, the check-in days, the Facebook reward and the
 * paged task list, with the ways to the points history, withdraw and invite screens.
 */
class MainActivity : BaseActivity(), TaskListView {

    private val presenter: MainTaskPresenterImpl by lazy {
        MainTaskPresenterImpl(RewardRepository(RetrofitManager.service), lifecycleScope)
    }

    private val adapter: TaskAdapter by lazy {
        TaskAdapter(this, lifecycleScope)
    }

    /**
     * Runs at construction and so builds the lazy presenter at once; onDestroy detaches the view
     * again.
     */
    init {
        presenter.setRootView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        val taskList = findViewById<RecyclerView>(R.id.rv_task)
        taskList.layoutManager = LinearLayoutManager(this)
        taskList.adapter = adapter
        // The loading dialog opened here is closed by showTaskDetail.
        adapter.setItemClickListener(object : TaskAdapter.TaskItemClickListener {
            override fun onItemClick(position: Int, item: TaskEntity) {
                showLoading2()
                presenter.getTaskDetail(item)
            }
        })
        // The pager's refresh state decides between loading, error, empty and content.
        adapter.addLoadStateListener { loadStates ->
            when (loadStates.refresh) {
                is LoadState.Loading -> presenter.showLoading()
                is LoadState.Error -> presenter.showError()
                is LoadState.NotLoading -> if (adapter.itemCount == 0) {
                    // Checked once the refresh has finished, so zero items means the first page
                    // came back empty.
                    presenter.showEmpty()
                } else {
                    presenter.showContent()
                }
            }
        }
        // Pull to refresh reloads points, check-in days and the task list together.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            presenter.getUserInfo()
            presenter.getSignInfo()
            adapter.refresh()
        }
        findViewById<TextView>(R.id.tv_check_in).setOnClickListener { presenter.signCheck() }
        findViewById<TextView>(R.id.tv_facebook_reward).setOnClickListener {
            presenter.submitFacebookReward()
        }
        findViewById<View>(R.id.ll_point).setOnClickListener { PointListActivity.start(this) }
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener { WithdrawActivity.start(this) }
        findViewById<TextView>(R.id.tv_invite).setOnClickListener {
            InviteCodeDetailActivity.start(this)
        }
    }

    override fun initViews() {
        applyStatusBarStyle(statusBarStyleLight)
        // The first load of everything; later updates come from the refresh, onRestart and the
        // presenter's results.
        presenter.refreshAll()
    }

    override fun onResume() {
        super.onResume()
        // Set by the points history and withdraw screens, so the interstitial shows once on return.
        if (PrefsDataUtils.instance.getBoolean("key_is_show_interstitial")) {
            // Cleared before the request, so a second onResume does not fetch the interstitial
            // again.
            PrefsDataUtils.instance.putBoolean("key_is_show_interstitial", false)
            presenter.getInterstitialDetail()
        }
    }

    // Back at the front after another screen, where the points may have changed.
    override fun onRestart() {
        super.onRestart()
        presenter.getUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes setRootView from init.
        presenter.clearRootView()
    }

    override fun showUserInfo(data: UserInfoEntity) {
        findViewById<TextView>(R.id.tv_current_point).text = data.points.toString()
        val facebookReward = findViewById<TextView>(R.id.tv_facebook_reward)
        // The reward button shows only while a reward exists and isRewarded is 0; any other value
        // hides it.
        if (data.facebookReward != null && data.facebookReward.isRewarded == 0) {
            facebookReward.text = getString(R.string.facebook_reward, data.facebookReward.point)
            facebookReward.visibility = View.VISIBLE
        } else {
            facebookReward.visibility = View.GONE
        }
    }

    override fun showSignCheck(data: SignCheckInfoEntity) {
        val checkInDays = findViewById<RecyclerView>(R.id.rv_check_in)
        // A new layout manager and adapter on every call, so each result replaces the whole
        // check-in row.
        checkInDays.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        checkInDays.adapter = UserCheckInAdapter(data.rewardPoints, data.signDays, this)
        // Check-in is clickable only while isSignToDay is 0.
        findViewById<TextView>(R.id.tv_check_in).isEnabled = data.isSignToDay == 0
    }

    override fun showSignInfo(data: SignCheckInfoEntity) {
        showSignCheck(data)
        // The points are reloaded together with the check-in days.
        presenter.getUserInfo()
    }

    override fun onFacebookRewardClaimed() {
        // The button hides at once; the points are reloaded to show the reward.
        findViewById<TextView>(R.id.tv_facebook_reward).visibility = View.GONE
        presenter.getUserInfo()
    }

    override fun showTaskPage(page: PagingData<TaskEntity>) {
        // submitData suspends while this page stream is collected, so it runs in lifecycleScope
        // and stops with the activity.
        lifecycleScope.launch {
            adapter.submitData(page)
        }
    }

    override fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
    }

    override fun hideRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
    }

    override fun showNoTasks() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        findViewById<TextView>(R.id.tv_no_data).setText(R.string.no_tasks)
        findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
    }

    override fun showLoadFailed() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        findViewById<TextView>(R.id.tv_no_data).setText(R.string.load_failed)
        findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
    }

    override fun showTaskDetail(detail: TaskDetailEntity, task: TaskEntity) {
        dismissLoading()
        // start takes a non-null click URL, so a missing one is passed as "".
        TaskDetailActivity.start(this, task.id.toString(), task.clickUrl ?: "")
    }

    override fun showNoMore() {
        dismissLoading()
    }

    override fun showInterstitialAd(data: InterstitialDetailEntity) {
        // Finishing reports the click to the presenter; choosing a rule closes the interstitial
        // through it.
        showInterstitial(data, object : InterstitialDialog.InterstitialClickListener {
            override fun onFinishClick(interstitialDetail: InterstitialDetailEntity) {
                presenter.clickInterstitial(interstitialDetail)
            }

            override fun onRuleClick(interstitialRule: InterstitialDetailEntity.InterstitialRule) {
                presenter.closeInterstitial(interstitialRule)
            }
        })
    }

    /**
     * The interstitial's task was chosen: its detail screen opens.
     */
    override fun showInterstitialDetail(data: InterstitialDetailEntity) {
        // An interstitial task opens without a click URL.
        TaskDetailActivity.start(this, data.interstitialTask.taskId.toString(), "")
    }

    override fun showEmpty() {
    }

    override fun onSignCheckFailed(code: Int) {
        showErrorCode(code)
    }

    override fun onSignInfoFailed(code: Int) {
        showErrorCode(code)
    }

    override fun onCloseInterstitialFailed(code: Int) {
        showErrorCode(code)
    }

    override fun onInterstitialDetailFailed(code: Int) {
        showErrorCode(code)
    }

    override fun onFacebookRewardFailed(code: Int) {
        showErrorCode(code)
    }

    override fun onClickInterstitialFailed(code: Int) {
        showErrorCode(code)
    }

    override fun onTaskDetailFailed(code: Int) {
        showErrorCode(code)
    }
}
