package common.utils.device.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id. Blocking: call it off the main thread.
 */
public class AdIdUtils {

    public static String getGoogleAdId(Context context) {
        // Do not call this from the main thread; the call waits on Google Play services.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
