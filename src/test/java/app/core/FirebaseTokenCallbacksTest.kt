package app.core

import android.app.Activity
import app.waitUntil
import com.garterel.uang.tugas.utils.PrefsDataUtils
import com.google.firebase.installations.FirebaseInstallations
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseTokenCallbacksTest {

    @Test
    fun everyCreatedActivityStoresTheInstallationToken() {
        // This is the token the callbacks must store; every wait compares against it.
        val token = FirebaseInstallations.getInstance().getToken(false).result.token
        repeat(2) {
            // Cleared before each activity, so the second pass shows the store runs again rather
            // than the first value staying.
            PrefsDataUtils.instance.putString("firebaseMsgToken", "")
            Robolectric.buildActivity(Activity::class.java).create()
            waitUntil { PrefsDataUtils.instance.getString("firebaseMsgToken") == token }
        }
    }
}
