package app.receiver

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.os.Looper
import app.runningtime.db.RunningTimeDao
import app.runningtime.model.RunningTime
import app.sdk.core.common.task.TaskScheduler
import com.garterel.uang.tugas.utils.PrefsDataUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class TimeTickReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao = RunningTimeDao()

    /**
     * Picks out only the app's two receivers from all those registered.
     */
    private fun ourReceivers() = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }
        .filter { it is TimeTickReceiver || it is PackageChangeReceiver }

    private fun tick() {
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before fun setUp() {
        ApiServer.start() // a task run may report leftover records
        // tickCount is static, so it is reset for each test to start the schedule at tick 1.
        TimeTickReceiver.tickCount = 0
    }

    @After fun tearDown() = dao.delete("tick-user", "com.example.ticks")

    @Test
    fun runsTheTasksOnTicks1_2_4_8_16_32ThenStartsOver() {
        // Each run sets the record's ranTime from the usage stats, so a run shows as ranTime > 0.
        val record = RunningTime().apply { userId = "tick-user"; packageName = "com.example.ticks"; targetTime = Long.MAX_VALUE }
        // targetTime is Long.MAX_VALUE, so no usage total can reach it.
        dao.insert(record)
        val now = System.currentTimeMillis()
        // 5 s in the foreground within the last minute gives a non-zero ranTime whenever the tasks
        // run.
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
            UsageStatsBuilder.newBuilder().setPackageName("com.example.ticks").setFirstTimeStamp(now - 60_000)
                .setLastTimeStamp(now).setTotalTimeInForeground(5_000).build())

        // Writing the record back before each tick restores ranTime 0, so ranTime > 0 afterwards
        // means that tick ran the tasks.
        val ran = (1..34).filter { dao.update(record); tick(); dao.query("tick-user", "com.example.ticks").ranTime > 0 }

        // The tasks run on ticks 1, 2, 4, 8, 16 and 32. The count then starts over, so ticks 33
        // and 34 are the first two of a new cycle.
        assertEquals(listOf(1, 2, 4, 8, 16, 32, 33, 34), ran)
    }

    @Test
    fun aReceiverThatIsNotTheStoredOneUnregistersItselfAndItsCompanion() {
        assertEquals(2, ourReceivers().size)
        // The stored receiverUuid no longer matches the receiver's own.
        PrefsDataUtils.instance.putString("receiverUuid", "another-receiver")

        tick()

        assertEquals(emptyList<Any>(), ourReceivers())
        // The tick is not counted.
        assertEquals(0, TimeTickReceiver.tickCount)
    }

    @Test
    fun aDisabledSchedulerUnregistersAll() {
        TaskScheduler.setEnabled(app, false)

        tick()

        assertEquals(emptyList<Any>(), ourReceivers())
        assertEquals(0, TimeTickReceiver.tickCount)
        // Unregistering leaves the scheduler disabled.
        assertFalse(TaskScheduler.isEnabled(app))
    }
}
