package com.garterel.uang.tugas.background

import android.app.usage.UsageStatsManager
import app.freshServer
import app.request2.RequestParams
import app.runningtime.db.RunningTimeDao
import app.sdk.core.common.task.TaskScheduler
import app.signIn
import app.util.db.DatabaseManager
import app.waitUntil
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class RunTimeReportTest {
    private val pkg = "com.example.quicknotes" // task 101, step 2: use Quick Notes for 60 s
    private val dao = RunningTimeDao()
    private val helper = ReportRunTimeHelper.sInstance
    private var uid = ""

    private fun user(name: String) { uid = name; freshServer(); signIn(name) }

    /** The click id of task 101's run-time step, after its install step has been finished. */
    private fun runTimeStepClickId(): String = runBlocking {
        val api = RetrofitManager.service
        val params = { RequestParams.sign(hashMapOf("adid" to "101")) }
        // The detail gives a click id only for the current step, so step 2's id appears after step
        // 1 is finished.
        api.finishTaskStep(RequestParams.sign(hashMapOf("click_id" to api.getTaskDetail(params()).data!!.stepsList[0].clickId)))
        api.getTaskDetail(params()).data!!.stepsList[1].clickId
    }

    private fun save(pkg: String, ranTime: Long, target: Long, reportId: String) {
        helper.queueSaveTask(uid, pkg, ranTime, target, reportId, 0, 0, 0, 0)
        // Saving is asynchronous; wait until the row carries this reportId.
        waitUntil { dao.query(uid, pkg)?.reportId == reportId }
    }

    private fun used(pkg: String, millis: Long) {
        val now = System.currentTimeMillis()
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager::class.java)).addUsageStats(
            UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now).setTotalTimeInForeground(millis).build())
    }

    private fun stepDone() = ApiServer.user(uid)!!.progress[1012]?.complete == true

    @Before fun setUp() { ApiServer.start() }

    @After fun tearDown() {
        dao.queryByUserId(uid).forEach { dao.delete(uid, it.packageName) }
        PrefsDataUtils.instance.putString("token", "")
    }

    @Test
    fun runTimeIsMeasuredAndReportedOnceItReachesTheTargetThenTheRecordIsDeleted() {
        user("rt-report")
        save(pkg, 0, 60_000, runTimeStepClickId())

        used(pkg, 30_000)
        TaskScheduler.runTasks()
        assertEquals(30_000, dao.query(uid, pkg).ranTime)

        used(pkg, 31_000) // the usage of the day adds up to 61 s
        TaskScheduler.runTasks()
        // At 61 s the 60 s target is reached, so the row is reported and deleted.
        waitUntil { dao.query(uid, pkg) == null }
        assertTrue(stepDone())
    }

    @Test
    fun aRefusedReportKeepsTheRecordForTheNextPass() {
        user("rt-refused")
        save(pkg, 60_000, 60_000, runTimeStepClickId())
        // A token the server never issued, so the report is answered -1005.
        PrefsDataUtils.instance.putString("token", "expired")

        TaskScheduler.runTasks()
        // Waits for the refused report to be logged before checking the row survived.
        waitUntil { ShadowLog.getLogsForTag("tasks/steps/finish:code =").any { it.msg == "-1005" } }
        assertNotNull(dao.query(uid, pkg))
        assertFalse(stepDone())

        // A fresh token; the kept row is reported on this pass.
        signIn(uid)
        TaskScheduler.runTasks()
        waitUntil { dao.query(uid, pkg) == null }
        assertTrue(stepDone())
    }

    @Test
    fun aStepAlreadyFinishedOrAnUnknownClickDeletesTheRecord() {
        user("rt-codes")
        val click = runTimeStepClickId()
        runBlocking { RetrofitManager.service.finishTaskStep(RequestParams.sign(hashMapOf("click_id" to click))) }
        save("com.example.done", 60_000, 60_000, click) // -7009
        save("com.example.unknown", 60_000, 60_000, "ck-unknown") // -7017

        TaskScheduler.runTasks()

        // Unlike -1005, both codes remove the row.
        waitUntil { dao.queryByUserId(uid).isEmpty() }
    }

    @Test
    fun eachUserAndPackageKeepsOneRecordWithTheLatestValuesAndIncompleteInputIsDropped() {
        uid = "rt-save"
        save(pkg, 0, 60_000, "ck-a")
        helper.queueSaveTask(uid, "com.example.noid", 0, 60_000, "", 0, 0, 0, 0)
        helper.queueSaveTask(uid, "com.example.notarget", 0, 0, "ck-c", 0, 0, 0, 0)
        // Same user and package: the row is replaced, now with a 90 s target.
        save(pkg, 0, 90_000, "ck-b")

        val records = dao.queryByUserId(uid)
        // The empty reportId and the zero target left no row.
        assertEquals(listOf(pkg), records.map { it.packageName })
        assertEquals(90_000, dao.query(uid, pkg).targetTime)
    }

    @Test
    fun aStoredRunTimeIsNeverLowered() {
        uid = "rt-lower"
        save(pkg, 50_000, 60_000, "ck-a")
        used(pkg, 30_000)

        TaskScheduler.runTasks()

        // The stored 50 s is kept over 30 s of usage, and being short of 60 s it is not reported.
        assertEquals(50_000, dao.query(uid, pkg).ranTime)
    }

    @Test
    fun aNestedOpenAndCloseLeavesTheDatabaseOpen() {
        val db = DatabaseManager.getInstance().openReadableDatabase()
        dao.queryAll()
        // queryAll opens and closes inside this open; the outer handle must stay usable.
        assertTrue(db.isOpen)
        DatabaseManager.getInstance().close()
    }
}
