package app.common.core.lib.task;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.garterel.uang.tugas.background.ReportRunTimeHelper;

import app.log.Logger;
import app.runningtime.db.RunningTimeDao;
import app.runningtime.model.RunningTime;

import hu.B;

import java.util.Map;

/**
 * Brings the ranTime of every tracked app up to date and has the records whose ranTime has
 * reached targetTime reported. The run time of an app is its time in the foreground over the last
 * day, as UsageStatsManager counts it (this needs the usage access the user grants in settings;
 * without it nothing is counted). A stored ranTime is never lowered, so time counted earlier is
 * kept when it slides out of that day.
 */
public class AppRunningTimeTask {
    public static final String TAG = AppRunningTimeTask.class.getName();

    /**
     * 24 * 60 * 60 is int math (86,400), then the 1000L makes the product a long: 86,400,000 ms.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private static final AppRunningTimeTask instance = new AppRunningTimeTask();

    public static AppRunningTimeTask getInstance() {
        return instance;
    }

    /**
     * Runs on the caller's thread: it reads and writes the database and queues the reports on
     * ReportRunTimeHelper's executor.
     */
    public void execute() {
        RunningTimeDao dao = new RunningTimeDao();
        UsageStatsManager usageStatsManager = (UsageStatsManager) B.instance.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Stats of every interval overlapping the last day, merged per package. A package unused
        // in that window has no entry, hence the null check below.
        Map<String, UsageStats> usage = usageStatsManager.queryAndAggregateUsageStats(now - DAY_MILLIS, now);
        for (RunningTime record : dao.queryAll()) {
            UsageStats stats = usage.get(record.getPackageName());
            // Only a larger value is written, so ranTime never goes down and unchanged records
            // cost no database write.
            if (stats != null && stats.getTotalTimeInForeground() > record.getRanTime()) {
                record.setRanTime(stats.getTotalTimeInForeground());
                dao.update(record);
            }
            if (Logger.isEnabled()) {
                Logger.debug(TAG, record.getPackageName() + " ran " + record.getRanTime() + " of " + record.getTargetTime());
            }
            // Checked on every run, so a record at or past its target is queued again each time it
            // is read from the table.
            if (record.getRanTime() >= record.getTargetTime()) {
                ReportRunTimeHelper.Companion.getSInstance().queueReport(record.getUserId(), record.getPackageName());
            }
        }
    }
}
