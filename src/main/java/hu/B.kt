package hu

import android.app.Application
import app.core.FirebaseTokenCallbacks
import app.info.AppInfo
import app.receiver.PackageChangeReceiver
import app.receiver.TimeTickReceiver
import app.sdk.core.common.task.TaskScheduler
import com.garterel.uang.tugas.utils.PrefsDataUtils

/**
 * The application. It holds the app context for the rest of the code and starts the background
 * parts: the push token fetch on every created activity, the package receiver, and the time tick
 * receiver that drives TaskScheduler.
 */
class B : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so code reached from the steps below can use B.instance, as
        // DatabaseManager and PrefsDataUtils do.
        instance = this
        AppInfo.getInstance().setContext(this)
        registerActivityLifecycleCallbacks(FirebaseTokenCallbacks())

        // Only the receiver whose uuid is stored as "receiverUuid" runs tasks; the package
        // receiver is its companion, so both are unregistered together.
        val timeTickReceiver = TimeTickReceiver.register(this)
        timeTickReceiver.addReceiver(PackageChangeReceiver.register(this))
        // Written on every start, so only the receiver registered by the current process is the
        // one that runs tasks.
        PrefsDataUtils.instance.putString("receiverUuid", timeTickReceiver.getUuid())
        // Turned on at every start, so a false stored earlier lasts only until the next launch.
        TaskScheduler.setEnabled(this, true)
    }

    companion object {
        lateinit var instance: B
    }
}
