package app.invite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.base.WebViewActivity
import app.dialog.MessageDialog
import app.freshServer
import app.signIn
import app.waitUntil
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.utils.PrefsDataUtils
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.lifecycle.lifecycleScope
import app.base.RewardRepository
import app.offlineApi
import com.garterel.uang.tugas.mvp.presenter.LoginPresenterImpl

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * setup() takes the activity through create, start and resume, so its launch checks have
     * already run.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Taps the login button and answers the sign-in request with [result]. */
    private fun signInWith(login: LoginActivity, result: Intent) {
        login.findViewById<View>(R.id.rl_login).performClick()
        // The login click starts a sign-in request for a result, and the test answers that request
        // itself.
        val request = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    /**
     * The uid fills several account fields, and the new-user test expects it back as the stored
     * userName.
     */
    private fun account(uid: String) = GoogleSignInAccount.putInto(Intent(), GoogleSignInAccount(uid, "id-$uid", uid, null))

    private fun assertAlertShown() {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is MessageDialog && dialog.isShowing)
        // The alert is matched by its reject_apply message as well as its type, so any other
        // MessageDialog fails this check.
        assertEquals(dialog.context.getString(R.string.reject_apply), dialog.findViewById<TextView>(R.id.message_text).text.toString())
    }

    @Test
    fun newUserGoesToInviteCodeEntry() {
        freshServer()
        val login = login()
        signInWith(login, account("signin-new"))
        waitUntil { login.isFinishing }
        assertEquals(InviteCodeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // A new user ends up with a non-empty token and the uid stored as userName.
        assertTrue(PrefsDataUtils.instance.getString("token")!!.isNotEmpty())
        assertEquals("signin-new", PrefsDataUtils.instance.getString("userName"))
    }

    @Test
    fun returningUserGoesToMainScreen() {
        freshServer()
        signIn("signin-back")
        // signIn leaves a token stored, which would skip the login screen (see
        // storedTokenSkipsLogin). Clearing it lets the screen open.
        PrefsDataUtils.instance.putString("token", "")
        val login = login()
        signInWith(login, account("signin-back"))
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutNetworkTheAlertShowsAndSignInDoesNotStart() {
        freshServer()
        val login = login()
        // A null active network means no connection, so the click must show the alert before any
        // sign-in request starts.
        shadowOf(login.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        login.findViewById<View>(R.id.rl_login).performClick()
        assertAlertShown()
        assertNull(shadowOf(login).nextStartedActivityForResult)
    }

    @Test
    fun signInResultWithoutAccountShowsTheAlert() {
        freshServer()
        val login = login()
        // An empty Intent carries no account.
        signInWith(login, Intent())
        assertAlertShown()
        // The failed sign-in leaves the login screen open.
        assertTrue(!login.isFinishing)
    }

    @Test
    fun storedTokenSkipsLogin() {
        freshServer()
        signIn("signin-stored")
        val login = login()
        // A stored token makes setup() alone finish the screen and start MainActivity.
        assertTrue(login.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun termsAndPrivacyLinksOpenTheirPages() {
        freshServer()
        val login = login()
        val terms = login.findViewById<TextView>(R.id.tv_terms)
        // The terms text holds exactly two clickable spans. They are zipped in order with the
        // terms page and then the privacy page.
        val spans = (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        val pages = listOf(
            "https://legal.example/assets/terms.html" to login.getString(R.string.terms_condition),
            "https://legal.example/assets/privacy.html" to login.getString(R.string.privacy_policy)
        )
        assertEquals(2, spans.size)
        spans.zip(pages).forEach { (span, page) ->
            span.onClick(terms)
            val intent = shadowOf(login).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertEquals(page, intent.getStringExtra("url") to intent.getStringExtra("title"))
            // The screen is opened with the same intent to check that WebViewActivity shows the
            // title and loads the url from these extras.
            val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            assertEquals(page.second, web.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(page.first, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }

    @Test
    fun signInRequestThatFailsClosesTheLoadingDialog() {
        freshServer()
        val login = login()
        // The presenter is built over offlineApi so the login request fails. Its scope is the
        // activity's lifecycleScope.
        val presenter = LoginPresenterImpl(RewardRepository(offlineApi()), login.lifecycleScope).apply { setRootView(login) }
        login.showLoading2()
        val loading = ShadowDialog.getLatestDialog()
        presenter.googleLogin(hashMapOf("third_uid" to "signin-offline"))
        // The loading dialog must close even though the request failed.
        waitUntil { !loading.isShowing }
    }
}
