/*
 * Login screen that signs the user in with Google and hands the result to a presenter for the
 * server login. initViews skips the screen when a token is already stored. initData builds the
 * terms text with two clickable spans and wires the login button to launch Google sign-in. The
 * sign-in result arrives in onActivityResult, which packs account fields into a map for
 * presenter.googleLogin. LoginView callbacks such as showLoginResult then save the token and
 * profile and route the user onward, or dismiss loading on failure.
 */
package app.invite

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import app.base.RewardRepository
import app.base.WebViewActivity
import app.network.NetworkUtils
import app.task.view.LoginView
import app.log.StatusBarUtils
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.LoginEntity
import com.garterel.uang.tugas.mvp.presenter.LoginPresenterImpl
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.fenmevo.base.net.NetworkTypeEnum

class LoginActivity : BaseActivity(),
    LoginView {

    /**
     * Created on first access, which happens in the init block during construction, and bound to
     * this activity's lifecycleScope.
     */
    private val presenter: LoginPresenterImpl by lazy {
        LoginPresenterImpl(
                RewardRepository(RetrofitManager.service),
                lifecycleScope
        )
    }

    companion object {
        /**
         * Request code shared by the startActivityForResult call in the login button handler and
         * the check in onActivityResult; the two must match.
         */
        private val RC_SIGN_IN = 1001

        fun start(context: Activity) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Must stay below the presenter declaration. Kotlin runs initializers in textual order, so the
     * lazy delegate would not yet exist if this block came first. The view set here is cleared
     * again in onDestroy.
     */
    init {
        presenter.setRootView(this)
    }

    /**
     * Clickable span over the terms text. A tap sets the text view's highlight colour to white,
     * then asks the presenter to show the terms.
     */
    private val termsSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            (widget as TextView).highlightColor =
                    resources.getColor(R.color.white)
            presenter.showTerms()
        }

        // Underline thickness and colour on TextPaint need API 29; older platforms keep the plain
        // underline.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.theme_color_1)
            ds.isUnderlineText = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ds.underlineThickness = 0.5F
                ds.underlineColor = resources.getColor(R.color.theme_color_1)
            }
        }
    }

    /**
     * Same styling as termsSpan, but taps go to the presenter's privacy policy handler.
     */
    private val privacySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            (widget as TextView).highlightColor =
                    resources.getColor(R.color.white)
            presenter.showPrivacyPolicy()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.theme_color_1)
            ds.isUnderlineText = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ds.underlineThickness = 0.5F
                ds.underlineColor = resources.getColor(R.color.theme_color_1)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun hideLoginLoading() {
        dismissLoading()
    }

    /**
     * Only a non-empty token counts as success. It is saved with the avatar and user name; new
     * users then go to invite code entry and returning users follow the login navigator, and the
     * activity finishes either way. An empty or null token dismisses loading and shows a toast
     * instead.
     */
    override fun showLoginResult(loginEntity: LoginEntity) {
        if (!TextUtils.isEmpty(loginEntity.token)) {
            if (loginEntity.token != null) {
                Log.v("loginEntity", "token received")
            }

            presenter.trackRegistration(loginEntity)
            PrefsDataUtils.instance.putString("token", loginEntity.token)
            PrefsDataUtils.instance.putString("user_avatar", loginEntity.avatar)
            PrefsDataUtils.instance.putString("userName", loginEntity.username)
            if (loginEntity.isNew) {
                InviteCodeActivity.start(this)
            } else {
                Navigation.LoginNavigator.navigate(this)
            }
            finish()
        } else {
            dismissLoading()
            showToast("user null")
        }
    }

    override fun showPrivacyPolicy() {
        WebViewActivity.start(this, "https://legal.example/assets/privacy.html", getString(R.string.privacy_policy))
    }

    override fun showTerms() {
        WebViewActivity.start(this, "https://legal.example/assets/terms.html", getString(R.string.terms_condition))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in failed, which jumps to the alert
                // dialog without calling the presenter.
                val account: GoogleSignInAccount? = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                val hashMap = HashMap<String, String>()
                // Calling toString on a null value gives the text null, so every key is present
                // even when the account or one of its fields is null.
                hashMap["access_token"] = account?.idToken.toString()
                hashMap["avatar"] = account?.photoUrl.toString()
                // Reads the token that FirebaseTokenCallbacks stored under the same key.
                hashMap["firebase_token"] = PrefsDataUtils.instance.getString("firebaseMsgToken").toString()
                hashMap["login_type"] = "4"
                hashMap["user_name"] = account?.displayName.toString()
                hashMap["third_uid"] = account?.id.toString()
                if (account != null) {
                    val idToken = account.idToken
                    if (idToken != null) {
                        Log.v("google_token", "id token received")
                    }
                }
                // Loading is shown before the request. hideLoginLoading or the failure branch of
                // showLoginResult dismisses it.
                showLoading2()
                presenter.googleLogin(hashMap)
            } catch (e: ApiException) {
                showAlertDialog()
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view registered in init once the activity is destroyed.
        presenter.clearRootView()
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun initViews() {
        try {
            // Status bar styling failures are printed and ignored so the rest of setup still runs.
            StatusBarUtils.applyLightStyle(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        presenter.initAdvertisingId()
        // showLoginResult saves this token, so a non-empty value sends the user straight on and
        // closes this screen before login is offered.
        val token = PrefsDataUtils.instance.getString("token")

        if (!TextUtils.isEmpty(token)) {
            Navigation.LoginNavigator.navigate(this)
            finish()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        applyStatusBarStyle(statusBarStyleHidden)
        val dyyfStr: String = getString(R.string.agree_to_dapatduit)
        val yhxyStr: String = getString(R.string.terms_condition)
        val hystStr: String = getString(R.string.and)
        val privacyStr: String = getString(R.string.privacy_policy)
        val cdh: String = getString(R.string.once_start_app)
        // The append order must match the offsets computed below; reordering the pieces would move
        // the spans onto the wrong text.
        val privacyLink = SpannableStringBuilder()
                .append(dyyfStr)
                .append(yhxyStr)
                .append(hystStr)
                .append(privacyStr)
                .append(cdh)

        val sb: Spannable = SpannableString(privacyLink)
        // The terms span covers the second appended piece. For example, with dyyfStr of 10
        // characters and yhxyStr of 5, the range is 10 to 15 with the end exclusive; with hystStr
        // of 3, the privacy span below would start at 18.
        sb.setSpan(
                termsSpan,
                dyyfStr.length,
                dyyfStr.length + yhxyStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The privacy span starts after the prefix, terms and connector and covers the privacy
        // text.
        sb.setSpan(
                privacySpan,
                dyyfStr.length + yhxyStr.length + hystStr.length,
                dyyfStr.length + yhxyStr.length + hystStr.length + privacyStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val tv_terms = findViewById<TextView>(R.id.tv_terms)
        val rl_login = findViewById<View>(R.id.rl_login)
        tv_terms.text = sb
        // LinkMovementMethod is what lets the ClickableSpans react to taps.
        tv_terms.movementMethod = LinkMovementMethod.getInstance()

        rl_login.setOnClickListener {
            // With no network an alert is shown and sign-in is not started.
            if (NetworkUtils.getNetworkType(getAppContext()) === NetworkTypeEnum.NO_NETWORK) {
                showAlertDialog()
                return@setOnClickListener
            }
            // Requests the email and an ID token for the client id in resources; onActivityResult
            // later sends that ID token as access_token.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(getString(R.string.github_client_id)).build()
            val googleSignInClient = GoogleSignIn.getClient(this, gso)
            val signInIntent = googleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }
}
