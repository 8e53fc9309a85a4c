/*
 * Stores running-time records keyed by user and package, and reports finished ones to the server.
 * The public queue methods check their arguments and then post work to one single-thread executor,
 * so saves, reports and deletes run one at a time in the order they were queued. A report reads
 * the stored record back. Once ranTime has reached targetTime, it sends the record's reportId
 * through finishTaskStep in a coroutine. An OK, -7009 or -7017 result queues deletion of that
 * record on the same executor. Reports run only while a token is stored; until then, records stay
 * in place for a later report call.
 */
package com.garterel.uang.tugas.background

import android.text.TextUtils
import app.log.Logger
import app.request2.RequestParams
import app.runningtime.model.RunningTime
import app.runningtime.db.RunningTimeDao
import app.common.core.lib.task.AppRunningTimeTask
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportRunTimeHelper private constructor() {

    /**
     * Runs on the caller's thread, not on the executor; any exception is logged and not rethrown.
     */
    fun runAppRunningTask() {
        try {
            val task = AppRunningTimeTask.getInstance()
            task.execute()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("AppRunningTimeTask Exception.$e")
        }
    }

    companion object {
        /**
         * The constructor is private, so this lazily built, synchronized instance is the only way
         * to reach the helper.
         */
        val sInstance: ReportRunTimeHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReportRunTimeHelper() }
    }

    /**
     * One worker thread keeps tasks from overlapping, so a save queued before a report is written
     * before that report reads it.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Writes the record without running AppRunningTimeTask. A call with an empty userId,
     * packageName or reportId, or with foregroundTime of 0 or less, is dropped without any log;
     * runTime is not checked.
     */
    fun queueSaveTask(userId: String, packageName: String, runTime: Long, foregroundTime: Long, reportId: String, backgroundTime: Long, dayTime: Long, reportThreshold: Long, reportTimes: Int) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(
                packageName
            ) && foregroundTime > 0 && !TextUtils.isEmpty(reportId)
        ) {
            executor.execute {
                saveRunTimeQuietly(
                    userId,
                    packageName,
                    runTime,
                    foregroundTime,
                    reportId,
                    backgroundTime,
                    dayTime,
                    reportThreshold,
                    reportTimes
                )
            }
        }
    }

    /**
     * Applies the same checks as queueSaveTask, but after the write it also runs
     * AppRunningTimeTask on the executor thread.
     */
    fun queueSaveRunTime(userId: String, packageName: String, runTime: Long, foregroundTime: Long, reportId: String, backgroundTime: Long, dayTime: Long, reportThreshold: Long, reportTimes: Int) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(
                packageName
            ) && foregroundTime > 0 && !TextUtils.isEmpty(reportId)
        ) {
            executor.execute {
                saveRunTimeAndSyncTask(
                    userId,
                    packageName,
                    runTime,
                    foregroundTime,
                    reportId,
                    backgroundTime,
                    dayTime,
                    reportThreshold,
                    reportTimes
                )
            }
        }
    }

    fun queueReport(userId: String, packageName: String) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(packageName)) {
            executor.execute { reportAppRunTime(userId, packageName) }
        }
    }

    /**
     * Has no argument checks; the token check inside reportAllAppRunTimes decides whether anything
     * is sent.
     */
    fun queueReportAll() {
        executor.execute { reportAllAppRunTimes() }
    }

    /**
     * Called from the coroutine in report, so the delete goes back onto the executor instead of
     * touching the table from the main thread.
     */
    private fun scheduleDelete(userId: String, packageName: String) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(packageName)) {
            executor.execute { deleteRunTimeRecord(userId, packageName) }
        }
    }

    private fun reportAppRunTime(userId: String, packageName: String) {
        try {
            Logger.info("Report app run time: $userId, $packageName")
            val token = PrefsDataUtils.instance.getString("token")
            if (!TextUtils.isEmpty(token)) {
                val dao = RunningTimeDao()
                val record = dao.query(userId, packageName)
                // The record is reported only once its stored ranTime has reached targetTime,
                // for example ranTime 60000 against targetTime 60000. Only reportId is sent;
                // the other arguments are passed along but never put in the request.
                if (record.ranTime >= record.targetTime) {
                    report(
                        userId,
                        packageName,
                        record.ranTime,
                        record.reportId,
                        record.backgroundTime,
                        record.dailyTime,
                        record.reportThreshold,
                        record.reportTimes,
                        0
                    )
                }
            }
        } catch (e: Exception) {
            Logger.error("Report app run time throw exception.", e)
        }
    }

    private fun report(userId: String, packageName: String, runTime: Long, reportId: String, backgroundTime: Long,
                       dayTime: Long, reportThreshold: Long, reportTimes: Int, state: Int) {

        // Each call makes its own scope that is not tied to any screen. The request runs on IO and
        // the result is handled on Main. launch returns at once, so the executor moves to its next
        // task before the server answers, and any delete is queued later.
        CoroutineScope(Dispatchers.Main+ Job()).launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    // The map holds only click_id and is signed by RequestParams.sign before it is
                    // sent.
                    val paramsMap = HashMap<String, String>()
                    paramsMap["click_id"] = reportId
                    RetrofitManager.service.finishTaskStep(RequestParams.sign(paramsMap))
                }
                // Any other code leaves the record in place, so the next reportAllAppRunTimes
                // sends it again.
                if (result.code == result.CODE_OK) {
                    scheduleDelete(userId, packageName)
                }else if (result.code == -7009 || result.code == -7017){
                    // These result codes also drop the local record
                    scheduleDelete(userId, packageName)
                }
                Logger.info("tasks/steps/finish:code =",result.code.toString())
            } catch (e: Exception) {
                // A failed request is only printed; the record is kept and retried on a later
                // report.
                e.printStackTrace()
            }
        }
    }

    private fun reportAllAppRunTimes() {
        try {
            Logger.info("Report all app run time.")

            val token = PrefsDataUtils.instance.getString("token")
            if (!TextUtils.isEmpty(token)) {
                val dao = RunningTimeDao()
                val all  = dao.queryAll()
                // Each qualifying record starts its own coroutine, so several requests can be in
                // flight together; their deletes are queued in the order the answers arrive.
                for (record in all) {
                    // Uses the same rule as reportAppRunTime; records whose ranTime is still below
                    // targetTime stay in the table.
                    if (record.ranTime >= record.targetTime) {
                        report(
                            record.userId,
                            record.packageName,
                            record.ranTime,
                            record.reportId,
                            record.backgroundTime,
                            record.dailyTime,
                            record.reportThreshold,
                            record.reportTimes,
                            0
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error("Report all app run time throw exception.", e)
        }
    }

    private fun deleteRunTimeRecord(userId: String, packageName: String) {
        try {
            val dao = RunningTimeDao()
            dao.delete(userId, packageName)
        } catch (e: Exception) {
            Logger.error("Delete app run time record throw exception.", e)
        }
    }

    /**
     * Upserts by userId and packageName. A found record has every tracked field overwritten;
     * otherwise a new row is inserted with the same values. For example, with a stored ranTime of
     * 30000 and a targetTime of 60000, a call with runTime 60000 makes the record qualify for the
     * next report.
     */
    private fun saveRunTimeAndSyncTask(userId: String, packageName: String, runTime: Long, foregroundTime: Long, reportId: String,
                                       backgroundTime: Long, dayTime: Long, reportThreshold: Long, reportTimes: Int) {
        try {
            Logger.info("Save app run time task: $userId, $packageName")

            val dao  = RunningTimeDao()
            val exist= dao.query(userId, packageName)
            if (exist != null) {
                exist.run {
                    this.ranTime = runTime
                    // foregroundTime becomes the targetTime threshold that the report methods
                    // compare ranTime against.
                    this.targetTime = foregroundTime
                    this.reportId = reportId
                    this.backgroundTime = backgroundTime
                    this.dailyTime = dayTime
                    this.reportThreshold = reportThreshold
                    this.reportTimes = reportTimes
                }

                dao.update(exist)
            } else {
                var record = RunningTime()
                record.run {
                    this.userId = userId
                    this.packageName = packageName
                    this.ranTime = runTime
                    this.targetTime = foregroundTime
                    this.reportId = reportId
                    this.backgroundTime = backgroundTime
                    this.dailyTime = dayTime
                    this.reportThreshold = reportThreshold
                    this.reportTimes = reportTimes
                }
                dao.insert(record)
            }

            // Reached only if the write succeeded; an exception in the write skips it and goes to
            // the catch.
            AppRunningTimeTask.getInstance().execute()

        } catch (e: Exception) {
            Logger.error("Save app run time task throw exception: $userId, $packageName", e)
        }
    }

    /**
     * Uses the same upsert as saveRunTimeAndSyncTask but stops after the write, without running
     * AppRunningTimeTask.
     */
    private fun saveRunTimeQuietly(userId: String, packageName: String, runTime: Long, foregroundTime: Long, reportId: String,
                                   backgroundTime: Long, dayTime: Long, reportThreshold: Long, reportTimes: Int) {
        try {
            Logger.info("Save app run time task: $userId, $packageName")

            val dao  = RunningTimeDao()

            val exist= dao.query(userId, packageName)
            if (exist != null) {
                exist.run {
                    this.ranTime = runTime
                    this.targetTime = foregroundTime
                    this.reportId = reportId
                    this.backgroundTime = backgroundTime
                    this.dailyTime = dayTime
                    this.reportThreshold = reportThreshold
                    this.reportTimes = reportTimes
                }

                dao.update(exist)
            } else {
                var record = RunningTime()
                record.run {
                    this.userId = userId
                    this.packageName = packageName
                    this.ranTime = runTime
                    this.targetTime = foregroundTime
                    this.reportId = reportId
                    this.backgroundTime = backgroundTime
                    this.dailyTime = dayTime
                    this.reportThreshold = reportThreshold
                    this.reportTimes = reportTimes
                }
                dao.insert(record)
            }

        } catch (e: Exception) {
            Logger.error("Save app  Data run time task throw exception: $userId, $packageName", e)
        }
    }
}
