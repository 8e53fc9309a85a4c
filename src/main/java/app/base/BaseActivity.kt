/*
 * Gives every screen a common frame: onCreate inflates a shared base layout that holds a
 * status-bar strip, adds the subclass body from getLayoutId below it, then calls initData and
 * after that initViews. The strip starts hidden, and subclasses can call applyStatusBarStyle again
 * with the dark or light constant. Each activity keeps one loading dialog and one interstitial
 * dialog, each built on first use and reused after that. Failure codes go through showErrorCode,
 * which closes the loading dialog and either shows a toast or, for -1005, calls detach.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.dialog.InterstitialDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.dialog.SimpleDialog
import app.invite.LoginActivity
import app.log.Loggable
import app.log.StatusBarUtils
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.InterstitialDetailEntity
import com.garterel.uang.tugas.utils.PrefsDataUtils
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseActivity : AppCompatActivity(), Loggable, CustomAdapt {
    /**
     * Set in onCreate, so getAppContext returns null if called before onCreate.
     */
    private var context: Context? = null
    /**
     * These are the values applyStatusBarStyle checks; any other value leaves the strip at full
     * status-bar height with its background unchanged.
     */
    val statusBarStyleHidden = 3
    val statusBarStyleDark = 0
    val statusBarStyleLight = 1

    private var loadingDialog: SimpleDialog? = null
    private var interstitialDialog: InterstitialDialog? = null

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        initBaseLayout()
        // Both calls run after initBaseLayout has set the content view, so either one can look up
        // views; data setup comes first.
        initData()
        initViews()

    }

    fun getAppContext() = context

    /**
     * Must run after the base layout is the content view, because it looks up status_bar_view_id
     * there. Dark paints the strip colorPrimary and light paints it white, both at the measured
     * status-bar height; hidden keeps the height at 0. All three cases call applyLightStyle.
     */
    open fun applyStatusBarStyle(statusBarStyle: Int) {
        StatusBarUtils.makeTranslucent(this)
        val statusBar: View = findViewById(R.id.status_bar_view_id)
        val lps = statusBar.layoutParams
        var statusBarHeight = StatusBarUtils.getStatusBarHeight(baseContext)
        if (statusBarStyle == statusBarStyleDark) {
            statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
            StatusBarUtils.applyLightStyle(this)
        } else if (statusBarStyle == statusBarStyleLight) {
            statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ffffff))
            StatusBarUtils.applyLightStyle(this)
        } else if (statusBarStyle == statusBarStyleHidden) {
            StatusBarUtils.applyLightStyle(this)
            statusBarHeight = 0
        }
        lps.height = statusBarHeight
        statusBar.layoutParams = lps
    }

    fun initBaseLayout() {
        // The base layout is cast to LinearLayout, so its root must be one; the body is added
        // after its existing children and stacks below the strip.
        val linearLayout = View.inflate(
            this@BaseActivity,
            R.layout.activity_base, null
        ) as LinearLayout
        setContentView(linearLayout)
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            val bodyView: View = View.inflate(this@BaseActivity, layoutId, null)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            linearLayout.addView(bodyView, params)
        }
        // Hidden by default, so screens that never call applyStatusBarStyle get a zero-height
        // strip.
        applyStatusBarStyle(statusBarStyleHidden)
    }

    /**
     * Clears the stored token, so reportAppRunTime and reportAllAppRunTimes in ReportRunTimeHelper
     * skip sending until a new token is stored. It then opens LoginActivity once and closes this
     * screen, so a second -1005 on the same screen opens nothing more.
     */
    fun detach() {
        dismissLoading()
        if (isFinishing) return
        PrefsDataUtils.instance.putString("token","")
        LoginActivity.start(this)
        finish()
    }

    fun showInterstitial(interstitialDetail:InterstitialDetailEntity,clickListener: InterstitialDialog.InterstitialClickListener){
        // The dialog is built once and reused; each call sets a new listener and binds new detail
        // before showing it.
        if (interstitialDialog==null){
            interstitialDialog = InterstitialDialog(this@BaseActivity)
            interstitialDialog?.setCanceledOnTouchOutside(false)
        }
        interstitialDialog?.setClickListener(clickListener)
        interstitialDialog?.bind(interstitialDetail)
        interstitialDialog?.show()
    }

    fun showLoading2() {
        // Built once and not cancelable, so back does not close it; only dismissLoading does.
        if (null == loadingDialog) {
            loadingDialog = SimpleDialog(this@BaseActivity)
            loadingDialog?.setCancelable(false)
        }
        loadingDialog?.show()
    }


    fun showAlertDialog() {
        // A new dialog is built on each call, unlike the loading and interstitial dialogs.
        val messageDialog = MessageDialog(this@BaseActivity)
        messageDialog.setMessage(R.string.reject_apply)
        messageDialog.show()

    }
    open fun showToast(content:String){
        android.widget.Toast.makeText(this@BaseActivity,content, android.widget.Toast.LENGTH_SHORT).show()
    }
    open fun showMessageDialog(resId:Int){
        // Skips the dialog while the activity is closing.
        if (isFinishing){
            return
        }
        val dialog = MessageDialog2(this)
        dialog.setMessage(resId)
        dialog.show()
    }
    /**
     * -1005 means the session is gone; any other failure code is shown briefly.
     */
    fun showErrorCode(code: Int) {
        // The loading dialog is closed on both branches; detach also calls dismissLoading itself.
        dismissLoading()
        if (code == -1005) {
            detach()
        } else {
            // The code is passed as the format argument of request_failed, so a code such as 500
            // appears in the toast text.
            showToast(getString(R.string.request_failed, code))
        }
    }

    fun dismissLoading() {
        // The == true test means a call before showLoading2 ever ran, or a second call, does
        // nothing.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * For AndroidAutoSize, isBaseOnWidth returning false means this 640 dp design size is matched
     * against the screen height.
     */
    override fun getSizeInDp(): Float {
        return 640f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    /**
     * Returns null until showInterstitial has run once on this activity.
     */
    fun getInterstitialDialog(): InterstitialDialog? {
        return interstitialDialog
    }

}
