package app

import android.os.Looper
import app.request2.RequestParams
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stub.server.ApiServer

/**
 * Runs the main looper until [done] holds: the app's requests finish on IO threads and come back
 * through the main looper.
 */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** Starts the stand-in API server with its seed data and signs the app out. */
fun freshServer() {
    ApiServer.start()
    ApiServer.reset()
    PrefsDataUtils.instance.putString("token", "")
}

/** Signs [thirdUid] in through the API and stores the token the way LoginActivity does. */
fun signIn(thirdUid: String): String = runBlocking {
    val params = hashMapOf("third_uid" to thirdUid, "user_name" to thirdUid, "login_type" to "4")
    val token = RetrofitManager.service.login(RequestParams.sign(params)).data!!.token
    PrefsDataUtils.instance.putString("token", token)
    token
}
