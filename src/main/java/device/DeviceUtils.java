package device;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

import app.log.AppHelper;

/**
 * Device identity and locale values sent with requests. The "osc" value is the device's country
 * and the "locale" value its language, both from the default Locale.
 */
public class DeviceUtils {

    /**
     * The locale is read on each call, so a locale change in the settings shows up without a
     * restart.
     */
    public static String getDeviceOsc() {
        return getCountry();
    }

    public static String getDeviceLocale() {
        return getLanguage();
    }

    /**
     * Settings.Secure.ANDROID_ID, "" where the device reports none.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Callers never get null. An absent id becomes the empty string.
        return androidId == null ? "" : androidId;
    }

    public static String getAppVersionName(Context context) {
        return AppHelper.getAppVersion(context);
    }

    /** e.g. "in" for an Indonesian device. */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** e.g. "ID" for an Indonesian device. */
    public static String getCountry() {
        // This is empty when the default locale names no country.
        return Locale.getDefault().getCountry();
    }
}
