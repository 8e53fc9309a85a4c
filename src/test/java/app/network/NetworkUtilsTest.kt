package app.network

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class NetworkUtilsTest {

    @Test
    fun theNetworkFieldNamesTheActiveConnection() {
        val app = RuntimeEnvironment.getApplication()
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Sets the active network and reads back its name. The subtype only matters for mobile
        // networks.
        fun on(type: Int, subtype: Int = 0, state: NetworkInfo.State = NetworkInfo.State.CONNECTED): String {
            cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, subtype, true, state))
            return NetworkUtils.getNetwork(app)
        }

        // In order: WIFI gives wifi, EDGE 2g, HSPAP 3g, LTE 4g, NR 5g, an unknown mobile subtype
        // "mobile", ethernet "unknown", and a disconnected network "none".
        assertEquals(listOf("wifi", "2g", "3g", "4g", "5g", "mobile", "unknown", "none"), listOf(
            on(ConnectivityManager.TYPE_WIFI),
            on(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE),
            on(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP),
            on(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE),
            on(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR),
            on(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN),
            on(ConnectivityManager.TYPE_ETHERNET),
            on(ConnectivityManager.TYPE_WIFI, state = NetworkInfo.State.DISCONNECTED)))
    }
}
