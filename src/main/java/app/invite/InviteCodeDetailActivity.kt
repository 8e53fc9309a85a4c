/*
 * Shows the invite rules and the user's invite code, and lets the user copy the code or share a
 * prepared text. The share sheet is a bottom sheet that lists the installed apps able to receive
 * plain-text sends. Clicks are forwarded to the presenter, which answers through the ShareView
 * callbacks copyInviteCode, shareInviteContent and showShareInfo. The share button stays inert
 * until showShareInfo has filled shareWords from the loaded detail. The bottom sheet is built on
 * first use and reused after that.
 */
package app.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.RewardRepository
import app.log.DisplayUtils
import app.log.StatusBarUtils
import app.task.view.ShareView
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.ShareInfoEntity
import com.garterel.uang.tugas.mvp.presenter.InviteCodeDetailPresenterImpl
import com.garterel.uang.tugas.mvp.ui.adapter.CustomShareAdapter
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import com.garterel.uang.tugas.widget.GridSpaceItemDecoration
import com.google.android.material.bottomsheet.BottomSheetDialog

class InviteCodeDetailActivity : BaseActivity(), ShareView {
    /**
     * The init block reads this property, so the lazy presenter is in fact created during
     * construction.
     */
    private val mPresenter: InviteCodeDetailPresenterImpl by lazy {
        InviteCodeDetailPresenterImpl(
            RewardRepository(RetrofitManager.service),
            lifecycleScope
        )
    }

    init {
        mPresenter.setRootView(this)
    }

    private var shareWords: String? = null
    private var shareDialog: BottomSheetDialog? = null

    override fun initViews() {
        // Clears the first-view flag as soon as the screen opens; the loaded detail arrives later
        // through showShareInfo.
        PrefsDataUtils.instance
            .putBoolean("key_is_first_view_invite_detail", false)
        mPresenter.loadInviteDetail()
    }

    override fun initData() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar grows by the status bar height and gets the same top padding, so its 44dp
        // content sits below the status bar. For example, a 72px status bar at 3x density gives
        // 132 + 72 = 204px.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(getAppContext())
        toolbar.setLayoutParams(
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(getAppContext(), 44f) + statusBarHeight
            )
        )
        toolbar.setPadding(0, statusBarHeight, 0, 0)
        findViewById<FrameLayout>(R.id.fl_back)
            .setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_copy_code)
            .setOnClickListener {
                val text = findViewById<TextView>(R.id.tv_invite_code).getText()
                mPresenter.copyInviteCode(text.toString())
            }
        findViewById<TextView>(R.id.tv_invite)
            .setOnClickListener {
                // A null or empty shareWords means the detail has not loaded yet, so the click is
                // ignored.
                if (TextUtils.isEmpty(shareWords)) {
                    return@setOnClickListener
                }
                shareWords?.let { mPresenter.shareInviteContent(it) }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_detail
    }

    override fun copyInviteCode(inviteCode: String) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The plain-text clip carries the fixed label "Label" with the code as its text.
        val clipData = ClipData.newPlainText("Label", inviteCode)
        clipboardManager.setPrimaryClip(clipData)
        showToast(getString(R.string.invite_copy_code_success))
    }

    override fun shareInviteContent(inviteContent: String) {
        showShareDialog(inviteContent)
    }

    private fun showShareDialog(shareContent: String) {
        // The dialog is built only once, and its share text is captured at that point. Later calls
        // reshow the same dialog with the first text and the first app list.
        if (shareDialog == null) {
            shareDialog = BottomSheetDialog(this)
            val customShareView: View =
                LayoutInflater.from(this).inflate(R.layout.dialog_share_detail, null)
            val shareRecycleView =
                customShareView.findViewById<RecyclerView>(R.id.recyclerView_custom_share)
            val closeView = customShareView.findViewById<TextView>(R.id.tv_close)
            shareRecycleView.addItemDecoration(
                GridSpaceItemDecoration(
                    DisplayUtils.dpToPx(getAppContext(), 20f),
                    4
                )
            )
            shareRecycleView.layoutManager = GridLayoutManager(getAppContext(), 4)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent)
            // This one list feeds both the adapter and the click listener, so a grid position maps
            // to the same ResolveInfo in each.
            val resolveInfos = queryShareTargets(this)
            val shareAdapter = CustomShareAdapter(this, resolveInfos)
            shareRecycleView.adapter = shareAdapter
            shareDialog?.setContentView(customShareView)
            closeView.setOnClickListener {
                if (shareDialog != null && shareDialog?.isShowing == true) {
                    shareDialog?.dismiss()
                }
            }
            shareAdapter.setOnItemClickListener(
                ShareTargetListener(resolveInfos, shareContent)
            )
        }
        shareDialog?.show()
    }

    /**
     * Asks the package manager for activities handling ACTION_SEND with text/plain and no flags. A
     * null context or package manager yields an empty list, which shows an empty grid.
     */
    private fun queryShareTargets(context: Context?): List<ResolveInfo> {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        val pm: PackageManager? = context?.getPackageManager()
        val supportResolveInfos: List<ResolveInfo>? = pm?.queryIntentActivities(intent, 0)
        val shareTargets: MutableList<ResolveInfo> = ArrayList()
        if (supportResolveInfos != null) {
            shareTargets.addAll(supportResolveInfos)
        }
        return shareTargets
    }

    override fun showShareInfo(inviteInfo: ShareInfoEntity) {
        findViewById<TextView>(R.id.tv_invite_rule_title).setText(inviteInfo.getRulesTopic())
        findViewById<TextView>(R.id.tv_invite_rule_content).setText(inviteInfo.getRulesDetail())
        findViewById<TextView>(R.id.tv_invite_code).setText(inviteInfo.getCode())
        // The "\$" escape makes the search target the literal text $InviteCode rather than a
        // Kotlin string template.
        shareWords = inviteInfo.getShareWords()
        // Fill the user's invite code into the share text placeholder
        shareWords = shareWords?.replace("\$InviteCode", inviteInfo.getCode())
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.clearRootView()
    }

    /**
     * Handles a tap on one app in the share grid, using the same list the adapter was given.
     */
    inner class ShareTargetListener(
        private val mResolveInfos: List<ResolveInfo>,
        private val shareContent: String?
    ) : CustomShareAdapter.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // Targets the chosen app's activity by package and class name, so the system chooser
            // is skipped.
            shareIntent.setClassName(
                mResolveInfos[position].activityInfo.packageName,
                mResolveInfos[position].activityInfo.name
            )
            shareIntent.setType("text/plain")
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent)
            startActivity(shareIntent)
            // Closes the sheet after launching the chosen app; the dialog object is kept for the
            // next share.
            if (shareDialog != null) {
                if (shareDialog?.isShowing == true) {
                    shareDialog?.dismiss()
                }
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, InviteCodeDetailActivity::class.java)
            context.startActivity(intent)
        }
    }
}
