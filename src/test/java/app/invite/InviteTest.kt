package app.invite

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.freshServer
import app.signIn
import app.waitUntil
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.utils.PrefsDataUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer
import androidx.lifecycle.lifecycleScope
import app.base.RewardRepository
import app.offlineApi
import com.garterel.uang.tugas.mvp.presenter.InviteCodePresenterImpl

@RunWith(RobolectricTestRunner::class)
class InviteTest {

    /**
     * Submits code for whoever is signed in. Requests may still be in flight when this returns.
     */
    private fun enterCode(code: String): InviteCodeActivity {
        val screen = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_invite_code).setText(code)
        screen.findViewById<View>(R.id.tv_go).performClick()
        return screen
    }

    /**
     * Takes the next started activity off the queue, so a second call checks the activity after
     * it.
     */
    private fun assertOpened(from: Activity, cls: Class<*>) =
        assertEquals(cls.name, shadowOf(from).nextStartedActivity.component!!.className)

    /**
     * The code appearing on screen means the detail request has answered.
     */
    private fun inviteDetail(thirdUid: String): InviteCodeDetailActivity {
        freshServer()
        signIn(thirdUid)
        val screen = Robolectric.buildActivity(InviteCodeDetailActivity::class.java).setup().get()
        waitUntil { screen.findViewById<TextView>(R.id.tv_invite_code).text.isNotEmpty() }
        return screen
    }

    @Test
    fun validCodeCreditsTheInviterAndMovesOn() {
        freshServer()
        signIn("invite-host")
        // The host's code is read before the guest signs in, because signIn replaces the stored
        // token.
        val code = ApiServer.user("invite-host")!!.inviteCode
        signIn("invite-guest")
        val screen = enterCode(code)
        // Finishing marks the end of the submit; the checks below read the server state after it.
        waitUntil { screen.isFinishing }
        assertOpened(screen, LoginActivity::class.java)
        assertEquals("invite-host", ApiServer.user("invite-guest")!!.invitedBy!!.thirdUid)
        // Exactly one ledger entry: the host is credited once, with the invite type.
        assertEquals(listOf(ApiServer.TYPE_INVITE), ApiServer.ledgerOf("invite-host").map { it.type })
    }

    @Test
    fun invalidCodeShowsTheToastAndStays() {
        freshServer()
        signIn("invite-bad")
        val screen = enterCode("NO-SUCH-CODE")
        val invalid = screen.getString(R.string.login_invite_code_invalid)
        // The toast is the only sign of the failed submit; the screen neither finishes nor starts
        // another.
        waitUntil { ShadowToast.getTextOfLatestToast() == invalid }
        assertFalse(screen.isFinishing)
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun emptyCodeSkipsToLogin() {
        freshServer()
        signIn("invite-skip")
        val screen = enterCode("")
        // No wait is needed here: an empty code finishes the screen within the click itself.
        assertTrue(screen.isFinishing)
        assertOpened(screen, LoginActivity::class.java)
    }

    @Test
    fun unknownTokenSignsOutAndOpensLogin() {
        freshServer()
        // The server does not know this token, so the detail request is answered as an expired
        // session.
        PrefsDataUtils.instance.putString("token", "bogus-token")
        val screen = Robolectric.buildActivity(InviteCodeDetailActivity::class.java).setup().get()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertOpened(screen, LoginActivity::class.java)
        // Signing out leaves the stored token empty.
        assertEquals("", PrefsDataUtils.instance.getString("token"))
    }

    @Test
    fun showsCodeAndRulesAndCopiesTheCode() {
        val screen = inviteDetail("invite-copy")
        val code = ApiServer.user("invite-copy")!!.inviteCode
        assertEquals(code, screen.findViewById<TextView>(R.id.tv_invite_code).text.toString())
        assertEquals("Invite friends, earn points", screen.findViewById<TextView>(R.id.tv_invite_rule_title).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.tv_invite_rule_content).text.startsWith("1. Share your code."))

        screen.findViewById<View>(R.id.tv_copy_code).performClick()
        // The copied code is the clip's first item.
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(code, clip.getItemAt(0).text.toString())
        assertEquals(screen.getString(R.string.invite_copy_code_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSheetListsTargetsAndSendsTheInviteText() {
        val target = ComponentName("com.example.chat", "com.example.chat.ShareActivity")
        val screen = inviteDetail("invite-share")
        shadowOf(screen.packageManager).apply {
            // Registered after the screen opens but before the click, since the sheet looks up
            // targets when it is shown.
            addOrUpdateActivity(addActivityIfNotPresent(target).apply { nonLocalizedLabel = "Chat" })
            addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
        }
        screen.findViewById<View>(R.id.tv_invite).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val targets = sheet.findViewById<RecyclerView>(R.id.recyclerView_custom_share)!!
        // The target list fills after the sheet shows. One row means only the added activity
        // handles ACTION_SEND with text/plain.
        waitUntil { targets.childCount == 1 }
        assertEquals("Chat", targets.getChildAt(0).findViewById<TextView>(R.id.label_text).text.toString())

        targets.getChildAt(0).findViewById<View>(R.id.share_item_layout).performClick()
        val sent = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(target, sent.component)
        val code = ApiServer.user("invite-share")!!.inviteCode
        assertEquals("Earn cash with tasks! Sign up and enter my invite code $code", sent.getStringExtra(Intent.EXTRA_TEXT))
        // Picking a target also dismisses the sheet.
        assertFalse(sheet.isShowing)
    }

    @Test
    fun codeThatCannotBeSentShowsTheToastAndStays() {
        freshServer()
        val screen = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        // The presenter is built by hand with an API that cannot connect, so the submit fails on
        // the network, not on the code.
        InviteCodePresenterImpl(RewardRepository(offlineApi()), screen.lifecycleScope).apply { setRootView(screen) }
            .submitInviteCode(hashMapOf("invitation_code" to "NOBODY"))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // A failed send shows the same toast as an invalid code.
        assertEquals(screen.getString(R.string.login_invite_code_invalid), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }
}
