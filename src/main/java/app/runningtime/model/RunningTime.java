package app.runningtime.model;

/**
 * One tracked app of a task step, a row of the app_running_time table keyed by userId and
 * packageName. ranTime is how long the app has run so far and targetTime how long it has to run,
 * both in milliseconds. backgroundTime, dailyTime, reportThreshold and reportTimes come from the
 * caller of ReportRunTimeHelper and are not stored, so a record read back has them at 0.
 */
public class RunningTime {
    private String userId;
    private String packageName;
    /**
     * Milliseconds; AppRunningTimeTask only ever raises it.
     */
    private long ranTime;
    /**
     * Milliseconds. A record counts as reached once ranTime is at least this, so 0 is reached at
     * once.
     */
    private long targetTime;
    private String reportId;
    private long taskId;
    private long adId;
    private long stepId;
    private int step;
    private long backgroundTime;
    private long dailyTime;
    private long reportThreshold;
    private int reportTimes;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getRanTime() {
        return ranTime;
    }

    public void setRanTime(long ranTime) {
        this.ranTime = ranTime;
    }

    public long getTargetTime() {
        return targetTime;
    }

    public void setTargetTime(long targetTime) {
        this.targetTime = targetTime;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public long getStepId() {
        return stepId;
    }

    public void setStepId(long stepId) {
        this.stepId = stepId;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }

    public void setBackgroundTime(long backgroundTime) {
        this.backgroundTime = backgroundTime;
    }

    public long getDailyTime() {
        return dailyTime;
    }

    public void setDailyTime(long dailyTime) {
        this.dailyTime = dailyTime;
    }

    public long getReportThreshold() {
        return reportThreshold;
    }

    public void setReportThreshold(long reportThreshold) {
        this.reportThreshold = reportThreshold;
    }

    public int getReportTimes() {
        return reportTimes;
    }

    public void setReportTimes(int reportTimes) {
        this.reportTimes = reportTimes;
    }
}
