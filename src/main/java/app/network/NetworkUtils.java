package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fenmevo.base.net.NetworkTypeEnum;

/**
 * The kind of the active network connection.
 */
public class NetworkUtils {

    /**
     * NO_NETWORK when nothing is connected, WIFI for Wi-Fi, the mobile generation (or MOBILE when
     * it cannot be told) for cellular, UNKNOWN for any other transport.
     */
    public static NetworkTypeEnum getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Null means no default network; a network that is still connecting also counts as none.
        if (info == null || !info.isConnected()) {
            return NetworkTypeEnum.NO_NETWORK;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkTypeEnum.WIFI;
        }
        // Ethernet, Bluetooth, VPN and any other transport end here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkTypeEnum.UNKNOWN;
        }
        // The subtype is a TelephonyManager network type. IWLAN (calls over Wi-Fi) counts as 4G;
        // unknown or newer codes fall back to MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkTypeEnum.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkTypeEnum.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkTypeEnum.MOBILE_4G;
            // A compile-time int constant, inlined, so devices without it simply never report it.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkTypeEnum.MOBILE_5G;
            default:
                return NetworkTypeEnum.MOBILE;
        }
    }

    /**
     * The active network as a request value: "none", "wifi", "2g" to "5g", "mobile" or "unknown".
     */
    public static String getNetwork(Context context) {
        // Enum values without a case here, UNKNOWN among them, map to "unknown".
        switch (getNetworkType(context)) {
            case NO_NETWORK:
                return "none";
            case WIFI:
                return "wifi";
            case MOBILE_2G:
                return "2g";
            case MOBILE_3G:
                return "3g";
            case MOBILE_4G:
                return "4g";
            case MOBILE_5G:
                return "5g";
            case MOBILE:
                return "mobile";
            default:
                return "unknown";
        }
    }
}
