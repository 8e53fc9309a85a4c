/*
 * Builds the shared request parameters and packs them into one encrypted string. sign adds app,
 * device and user fields from AppInfo and Build to the caller's map, joins every pair as a query
 * string, and passes that string to AesEncryptor. If a caller's key matches a common key, the
 * common value replaces it.
 */
package app.request2;

import android.net.Uri;
import android.os.Build;

import app.info.AppInfo;
import app.log.AesEncryptor;
import app.log.AppHelper;

import hu.B;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    /**
     * Keys are written as they are, and only values are percent-encoded. For example, {a="x y"}
     * gives "a=x%20y". Pairs come out in HashMap iteration order, so their order is not fixed.
     */
    public static String toQueryString(HashMap<String, String> params) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(key);
            result.append('=');
            result.append(Uri.encode(value));
        }
        return result.toString();
    }

    /**
     * A null map is replaced by a new one, so sign(null) still encrypts the common fields. Any
     * other map is changed in place.
     */
    public static String sign(HashMap<String, String> params) throws Throwable {
        if (params == null) {
            params = new HashMap<>();
        }
        fillCommonParams(params);
        String data = toQueryString(params);
        return AesEncryptor.encrypt(data);
    }

    public static void fillCommonParams(HashMap<String, String> params) {
        // The time is in whole seconds: 1700000000123 ms becomes "1700000000".
        params.put("current_time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("token", AppInfo.getInstance().getToken());
        params.put("app_version", AppHelper.getAppVersion(B.instance));
        params.put("osv", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND.toLowerCase());
        params.put("model", Build.MODEL.toLowerCase());
        params.put("device_name", Build.DEVICE);
        params.put("google_id", AppInfo.getInstance().getGoogleAdId());
        params.put("osc", AppInfo.getInstance().getOsc());
        params.put("locale", AppInfo.getInstance().getLocale());
        params.put("screen_width", String.valueOf(AppInfo.getInstance().getScreenWidth()));
        params.put("screen_height", String.valueOf(AppInfo.getInstance().getScreenHeight()));
        params.put("network", AppInfo.getInstance().getNetwork());
        params.put("utm_source", AppInfo.getInstance().getUtmSource());
        params.put("product", "32");
        params.put("app_packagename", AppHelper.getPackageName(AppInfo.getInstance().getContext()));
    }
}
