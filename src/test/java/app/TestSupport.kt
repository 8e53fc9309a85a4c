package app

import android.os.Looper
import app.request2.RequestParams
import app.request2.TaskApi
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stub.server.ApiServer

/**
 * Runs the main looper until [done] holds: the app's requests finish on IO threads and come back
 * through the main looper.
 */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs everything posted to the main looper so far. Results that arrive later are picked
        // up on the next pass.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The timeout is checked after done(), so a condition that already holds passes even with
        // a zero timeout.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        // Gives the IO threads time to answer before the looper runs again.
        Thread.sleep(20)
    }
}

/** Starts the stand-in API server with its seed data and signs the app out. */
fun freshServer() {
    ApiServer.start()
    // Reset comes after start, so each test begins from the seed data.
    ApiServer.reset()
    // The empty token is what the tests below expect to find after a sign-out.
    PrefsDataUtils.instance.putString("token", "")
}

/** Signs [thirdUid] in through the API and stores the token the way LoginActivity does. */
fun signIn(thirdUid: String): String = runBlocking {
    val params = hashMapOf("third_uid" to thirdUid, "user_name" to thirdUid, "login_type" to "4")
    // The parameters go through RequestParams.sign as the app's own do. If the server answers
    // without data, !! throws.
    val token = RetrofitManager.service.login(RequestParams.sign(params)).data!!.token
    PrefsDataUtils.instance.putString("token", token)
    token
}

/** The app's API, read with Gson as RetrofitManager does, at [url]. */
fun apiAt(url: HttpUrl): TaskApi =
    Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build().create(TaskApi::class.java)

/** The app's API at an address where nothing listens any more, as when the device is offline. */
fun offlineApi(): TaskApi = apiAt(MockWebServer().apply { start(); shutdown() }.url("/"))
