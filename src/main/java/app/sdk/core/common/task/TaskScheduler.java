package app.sdk.core.common.task;

import android.content.Context;

import com.garterel.uang.tugas.background.ReportRunTimeHelper;
import com.garterel.uang.tugas.utils.PrefsDataUtils;

/**
 * Switch and entry point for the background tasks TimeTickReceiver runs. The switch is a flag in
 * the app preferences, off until set.
 */
public class TaskScheduler {
    /**
     * Renaming this key leaves a flag stored under the old key unread, so the scheduler reads as
     * off until it is set again.
     */
    public static final String KEY_ENABLED = "taskSchedulerEnabled";

    /**
     * B sets this flag to true on every app start.
     */
    public static boolean isEnabled(Context context) {
        return PrefsDataUtils.Companion.getInstance().getBoolean(KEY_ENABLED);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefsDataUtils.Companion.getInstance().putBoolean(KEY_ENABLED, enabled);
    }

    /**
     * Updates the run times of the tracked apps and reports every record that has reached its
     * target. That task already queues the reports queueReportAll would, so it is not called as
     * well, which would send each finish request twice.
     */
    public static void runTasks() {
        ReportRunTimeHelper.Companion.getSInstance().runAppRunningTask();
    }
}
