package channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The install channel the APK carries: the application meta-data "CHANNEL" set at packaging.
 */
public class ChannelReader {

    /**
     * The channel, or null when the manifest carries none.
     */
    public static String getChannel(Context context) throws PackageManager.NameNotFoundException {
        // GET_META_DATA is needed here, or metaData comes back null. NameNotFoundException goes
        // out to the caller.
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // getString also gives null when the "CHANNEL" entry is present but not stored as a
        // string.
        return info.metaData == null ? null : info.metaData.getString("CHANNEL");
    }
}
