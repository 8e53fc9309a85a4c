package app.log;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.info.AppInfo;

/**
 * Opens newly installed apps and remembers which packages it opened, in the app's
 * SharedPreferences file {@link #PREFS_NAME} under {@link #KEY_OPENED}. Uses the context held by
 * AppInfo.
 */
public class PackageOpenManager {

    public static final String PREFS_NAME = "package_open_record";

    public static final String KEY_OPENED = "opened_packages";

    private static final PackageOpenManager INSTANCE = new PackageOpenManager();

    public static PackageOpenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the package's launcher activity in a new task and records the package. A package
     * without a launch intent is neither opened nor recorded.
     */
    public void openApp(String packageName) {
        // AppInfo must hold a context before any method here runs.
        Context context = AppInfo.getInstance().getContext();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return;
        }
        // Needed to start an activity from a context that need not be an activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
        // Recorded only after startActivity returns, so a start that throws leaves no record.
        Set<String> opened = readRecord(context);
        opened.add(packageName);
        writeRecord(context, opened);
    }

    public void clearRecord(String packageName) {
        Context context = AppInfo.getInstance().getContext();
        Set<String> opened = readRecord(context);
        // Written only when the package was present, so clearing an unknown package leaves the
        // file untouched.
        if (opened.remove(packageName)) {
            writeRecord(context, opened);
        }
    }

    // A copy: the set SharedPreferences returns must not be modified.
    private Set<String> readRecord(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY_OPENED, Collections.<String>emptySet()));
    }

    private void writeRecord(Context context, Set<String> opened) {
        // apply updates the in-memory prefs at once and writes to disk in the background.
        prefs(context).edit().putStringSet(KEY_OPENED, opened).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
