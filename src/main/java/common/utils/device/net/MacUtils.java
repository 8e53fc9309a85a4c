package common.utils.device.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi MAC address. Since Android 6 the platform hands apps the fixed placeholder
 * {@link #DEFAULT_MAC} instead of the real one.
 */
public class MacUtils {

    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * The Wi-Fi MAC address, or {@link #DEFAULT_MAC} when Wi-Fi reports none.
     */
    public static String getMac(Context context) {
        // The application context is used here, because a Wi-Fi service taken from an activity
        // context can hold that activity in memory.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // Callers never get null: a missing service, missing connection info or missing address
        // all become DEFAULT_MAC.
        return mac == null ? DEFAULT_MAC : mac;
    }
}
