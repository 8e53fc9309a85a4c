package app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.invite.InviteCodeActivity
import app.invite.LoginActivity
import app.invite.MainActivity
import com.garterel.uang.tugas.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.OutputStream
import java.io.PrintStream

/**
 * The start example, not a test (the default test run leaves it out): the app as Robolectric hosts
 * it, against the stand-in API server. It opens the launcher screen, signs in through the sign-in
 * stand-in, skips the invite code and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class StartApp {
    // Only what this prints is shown; the libraries' own logging to stdout is dropped.
    private val out = System.out

    /**
     * Returns one line per row: the text of each given view id in that row, joined by two spaces,
     * e.g. "<title>  <points>".
     */
    private fun texts(list: RecyclerView, vararg ids: Int): List<String> =
        (0 until list.childCount).map { i ->
            ids.joinToString("  ") { list.getChildAt(i).findViewById<TextView>(it).text.toString() }
        }

    @Test
    fun start() {
        // Stdout is silenced for the whole run. out was captured before this, so this example's
        // own lines still print.
        System.setOut(PrintStream(OutputStream.nullOutputStream()))
        // Seeds the server and clears the token, so the app starts signed out on the login screen.
        freshServer()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        out.println("== Login screen")
        out.println(login.findViewById<TextView>(R.id.tv_terms).text)

        // The user picks a Google account in the sign-in stand-in.
        login.findViewById<View>(R.id.rl_login).performClick()
        // The click starts sign-in for a result, and that result is answered below as if the user
        // had picked the account.
        val signIn = shadowOf(login).nextStartedActivityForResult
        val account = GoogleSignInAccount("demo-user", "demo-id-token", "Demo User", null)
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignInAccount.putInto(Intent(), account))
        // The login screen finishes once the sign-in request has come back.
        waitUntil { login.isFinishing }

        out.println("== Signed in as a new user: invite code screen, skipped")
        // Each screen is built from the intent the previous screen started, so the extras that
        // screen passed are kept.
        val invite = Robolectric.buildActivity(InviteCodeActivity::class.java, shadowOf(login).nextStartedActivity)
            .setup().get()
        invite.findViewById<View>(R.id.tv_go).performClick()
        // Skipping the code leads back to LoginActivity, which then starts the main screen for the
        // signed-in user.
        val relogin = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(invite).nextStartedActivity)
            .setup().get()

        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(relogin).nextStartedActivity)
            .setup().get()
        val tasks = main.findViewById<RecyclerView>(R.id.rv_task)
        val days = main.findViewById<RecyclerView>(R.id.rv_check_in)
        // Children are compared with the adapter count so that every task row is bound before
        // printing. The tall h1600dp screen lets all rows lay out.
        waitUntil {
            main.findViewById<TextView>(R.id.tv_current_point).text.isNotEmpty() &&
                tasks.childCount > 0 && tasks.childCount == tasks.adapter!!.itemCount && days.childCount > 0
        }
        out.println("== Main screen")
        out.println("Points: " + main.findViewById<TextView>(R.id.tv_current_point).text)
        out.println("Tasks:")
        texts(tasks, R.id.tv_task_title, R.id.tv_task_point).forEach { out.println("  $it") }
        out.println("Check-in days:")
        texts(days, R.id.tv_day_check_in, R.id.tv_day_check_in_point).forEach { out.println("  $it") }
    }
}
