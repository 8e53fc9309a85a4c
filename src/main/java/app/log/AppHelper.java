package app.log;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this app from its package.
 */
public class AppHelper {

    /**
     * The manifest versionName, "" if the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName can itself be null when the manifest sets none; only a missing package
            // maps to "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
