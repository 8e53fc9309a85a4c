/*
 * Collects an optional invite code and either goes straight to login or submits the code through a
 * presenter whose callbacks decide what happens next. The presenter is built with a
 * RewardRepository over the shared Retrofit service and the activity's lifecycleScope. It is
 * attached to this view during construction and detached in onDestroy. Both the empty-field path
 * and a verified code lead to the login screen and close this activity.
 */
package app.invite

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import app.base.RewardRepository
import app.log.ImageLoader
import app.task.view.TaskRewardView
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.presenter.InviteCodePresenterImpl
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.HashMap

class InviteCodeActivity : BaseActivity(), TaskRewardView {
    /**
     * Created together with the activity, so the presenter exists before init runs and before any
     * click can submit a code.
     */
    private val presenter: InviteCodePresenterImpl = InviteCodePresenterImpl(
        RewardRepository(RetrofitManager.service),
        lifecycleScope
    )

    init {
        // Registers this activity as the presenter's view so the verify and fail callbacks reach
        // it; onDestroy undoes this.
        presenter.setRootView(this)
    }

    override fun initViews() {
        ImageLoader.loadImage(
            getAppContext(),
            PrefsDataUtils.instance.getString("user_avatar"),
            findViewById<CircleImageView>(R.id.iv_head_logo)
        )
        findViewById<TextView>(R.id.tv_user_name).setText(
            PrefsDataUtils.instance.getString("userName")
        )
    }

    override fun initData() {
        applyStatusBarStyle(statusBarStyleHidden)
        findViewById<TextView>(R.id.tv_go).setOnClickListener {
            val inviteCode = findViewById<EditText>(R.id.et_invite_code)
            // Only a length of exactly 0 skips the check, so whitespace such as " " is still sent
            // as a code.
            if (inviteCode.getText().toString().length == 0) {
                // No invite code entered: continue without one
                Navigation.LoginNavigator.navigateToLogin(this)
                finish()
            } else {
                // The code travels as a request parameter keyed "invitation_code".
                val params = HashMap<String, String>()
                params.put("invitation_code", inviteCode.getText().toString())
                presenter.submitInviteCode(params)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_verify
    }

    /**
     * The error code is not used: every failure shows the same toast and leaves the user on this
     * screen to retry or clear the field.
     */
    override fun onInviteCodeFailed(code: Int) {
        showToast(getString(R.string.login_invite_code_invalid))
    }

    override fun onInviteCodeVerified() {
        Navigation.LoginNavigator.navigateToLogin(this)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearRootView()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, InviteCodeActivity::class.java)
            context.startActivity(intent)
        }
    }
}
