package app.request2

import android.os.Build
import app.apiAt
import app.info.AppInfo
import app.log.AesEncryptor
import com.garterel.uang.tugas.utils.PrefsDataUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class RequestParamsTest {

    /**
     * Clears the token so it does not carry into later tests in this process.
     */
    @After fun signOut() = PrefsDataUtils.instance.putString("token", "")

    /**
     * Undoes sign(): Base64, AES/CBC with AesEncryptor's key and IV, then the query string. Values
     * may hold '=', as only the first one splits.
     */
    private fun decrypt(s: String): Map<String, String> {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AesEncryptor.KEY.toByteArray(), "AES"), IvParameterSpec(AesEncryptor.IV.toByteArray()))
        return String(cipher.doFinal(Base64.getDecoder().decode(s)), Charsets.UTF_8).split('&')
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    }

    @Test
    fun signAddsTheCommonFieldsAndEncryptsTheQuery() {
        // A fresh process, once LoginPresenterImpl has filled in the device info.
        AppInfo.instance = AppInfo().apply {
            setContext(RuntimeEnvironment.getApplication()); setNetwork("wifi"); setScreenWidth(720); setScreenHeight(1280)
        }
        PrefsDataUtils.instance.putString("token", "tok-1")
        PrefsDataUtils.instance.putString("googleAdId", "ad-1")
        // Seconds, not milliseconds: current_time must fall between this and the time after
        // sign().
        val before = System.currentTimeMillis() / 1000

        // The note holds '&', '=', space, '+' and non-ASCII; it survives only if sign() escapes
        // each.
        val fields = decrypt(RequestParams.sign(hashMapOf("adid" to "101", "note" to "a&b=c d+é")))

        assertTrue(fields["current_time"]!!.toLong() in before..System.currentTimeMillis() / 1000)
        // All but current_time must match exactly, so an extra or missing field fails.
        assertEquals(mapOf("adid" to "101", "note" to "a&b=c d+é", "token" to "tok-1", "app_version" to "1.0.0",
            "osv" to Build.VERSION.RELEASE, "brand" to Build.BRAND.lowercase(), "model" to Build.MODEL.lowercase(),
            "device_name" to Build.DEVICE, "google_id" to "ad-1", "osc" to "us", "locale" to "en",
            "screen_width" to "720", "screen_height" to "1280", "network" to "wifi", "utm_source" to "google_play",
            "product" to "32", "app_packagename" to "com.garterel.uang.tugas"), fields - "current_time")
    }

    @Test
    fun endpointsWithoutAUsefulBodyStillReadTheCodeWhenDataComes() = runBlocking {
        // Every path gets code 0 with a non-null data object, so each endpoint's reply type must
        // still read code and data.
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    MockResponse().setHeader("Content-Type", "application/json").setBody("""{"code":0,"data":{"id":1}}""")
            }
            start()
        }
        val api = apiAt(server.url("/"))
        val s = RequestParams.sign(null)
        val image = arrayOf(MultipartBody.Part.createFormData("file", "a.jpg", byteArrayOf(1).toRequestBody()))
        val replies = listOf(api.clickInterstitial(s), api.closeInterstitial(s), api.submitExchangeOrder(s),
            api.uploadTaskImage(s, image), api.submitInvitationCode(s), api.taskAction(s), api.installPackage(s),
            api.finishTaskStep(s), api.claimFacebookReward(s))
        server.shutdown()
        assertTrue(replies.all { it.code == it.CODE_OK && it.data != null })
    }
}
