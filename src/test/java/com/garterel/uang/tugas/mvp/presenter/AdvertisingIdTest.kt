package com.garterel.uang.tugas.mvp.presenter

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import app.info.AppInfo
import app.invite.LoginActivity
import app.waitUntil
import com.garterel.uang.tugas.utils.PrefsDataUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class AdvertisingIdTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun theLoginScreenFillsAppInfoAndThePreferencesOnceTheAdIdIsKnown() {
        val app = RuntimeEnvironment.getApplication()
        ApiServer.start()
        AppInfo.instance = AppInfo().apply { setContext(app) }
        PrefsDataUtils.instance.putString("googleAdId", "")
        PrefsDataUtils.instance.putString("token", "")
        // Expected back as both userId and androidId.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // The info is filled asynchronously; waits for network before reading it.
        waitUntil { AppInfo.getInstance().network != null }

        // The stub keeps its id in SharedPreferences, so this returns the id the screen got.
        val adId = AdvertisingIdClient.getAdvertisingIdInfo(app).id
        val info = AppInfo.getInstance()
        // en and US come from the test's default locale.
        assertEquals(listOf(adId, "a1b2c3", "en", "US", "wifi", 720, 1280),
            listOf(info.googleAdId, info.userId, info.locale, info.osc, info.network, info.screenWidth, info.screenHeight))
        val prefs = PrefsDataUtils.instance
        assertEquals(listOf(adId, "a1b2c3", "1.0.0", "en", "US"),
            listOf("googleAdId", "androidId", "appVersionName", "language", "country").map { prefs.getString(it) })
    }
}
