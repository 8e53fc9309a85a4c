package app.receiver

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import app.freshServer
import app.log.PackageOpenManager
import app.signIn
import app.waitUntil
import com.garterel.uang.tugas.utils.PrefsDataUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class PackageChangeReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pkg = "com.example.quicknotes"

    private fun broadcast(action: String, pkg: String) {
        app.sendBroadcast(Intent(action, Uri.parse("package:$pkg")))
        // Broadcasts are delivered on the main looper. Idling it runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the same preferences file and key that PackageOpenManager writes.
     */
    private fun opened() = app.getSharedPreferences(PackageOpenManager.PREFS_NAME, Context.MODE_PRIVATE)
        .getStringSet(PackageOpenManager.KEY_OPENED, emptySet())

    /**
     * A package counts as launchable only with a MAIN/LAUNCHER activity. The no-launcher test
     * installs nothing, to cover the other case.
     */
    private fun installLauncherApp(pkg: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
        val main = ComponentName(pkg, "$pkg.MainActivity")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @After fun signOut() = PrefsDataUtils.instance.putString("token", "")

    @Test
    fun addedPackageIsReportedOpenedAndRecorded() {
        freshServer(); signIn("pkg-added")
        installLauncherApp(pkg)

        broadcast(Intent.ACTION_PACKAGE_ADDED, pkg)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName(pkg, "$pkg.MainActivity"), started.component)
        // The app is started from the application context, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.flags and Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
        assertEquals(setOf(pkg), opened())
        // The report reaches the server after the broadcast returns, so it is waited on.
        waitUntil { ApiServer.packagesOf("pkg-added") == listOf(pkg) }
    }

    @Test
    fun replacementIsOnlyLoggedAndRemovalClearsTheRecord() {
        freshServer(); signIn("pkg-removed")
        installLauncherApp(pkg)
        broadcast(Intent.ACTION_PACKAGE_ADDED, pkg)
        // Drops the launch from the add, so the replacement check sees only what the replacement
        // started.
        shadowOf(app).clearNextStartedActivities()

        broadcast(Intent.ACTION_PACKAGE_REPLACED, pkg)
        // A replacement starts nothing and keeps the record.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(setOf(pkg), opened())

        broadcast(Intent.ACTION_PACKAGE_REMOVED, pkg)
        assertEquals(emptySet<String>(), opened())
    }

    @Test
    fun packageWithoutLauncherIsReportedButNeitherOpenedNorRecorded() {
        freshServer(); signIn("pkg-nolauncher")

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.service")

        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(emptySet<String>(), opened())
        // The package is reported even though it is neither opened nor recorded.
        waitUntil { ApiServer.packagesOf("pkg-nolauncher") == listOf("com.example.service") }
    }
}
