package app.invite

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.garterel.uang.tugas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun showsTheLoginButtonAndTermsWithTwoLinks() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        assertTrue(activity.findViewById<View>(R.id.rl_login).hasOnClickListeners())
        val terms = activity.findViewById<TextView>(R.id.tv_terms).text as Spanned
        // Lists the text each clickable span covers, in the order getSpans returns them.
        val links = terms.getSpans(0, terms.length, ClickableSpan::class.java)
            .map { terms.subSequence(terms.getSpanStart(it), terms.getSpanEnd(it)).toString() }
        // Exactly two links, terms first and privacy policy second; a third span or a swapped
        // order fails.
        assertEquals(
            listOf(activity.getString(R.string.terms_condition), activity.getString(R.string.privacy_policy)),
            links
        )
    }
}
