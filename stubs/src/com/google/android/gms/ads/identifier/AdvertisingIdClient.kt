// Stand-in for Google's advertising id client (play-services-ads-identifier): the real one asks
// Google Play services, which no machine here has. Written from
// common.utils.device.ads.AdIdUtils' call. The id is a random UUID made once and kept in this
// app's SharedPreferences, so it stays the same across runs, as a device's ad id does.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {

    private const val PREFS_NAME = "stub_advertising_id"
    private const val KEY_ID = "id"

    /**
     * Allows the main thread, which Google's client rejects.
     */
    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val id = prefs.getString(KEY_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_ID, it).apply() }
        return Info(id)
    }

    class Info(val id: String)
}
