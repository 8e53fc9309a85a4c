/*
 * Fetches a Firebase Installations auth token with forced refresh each time any activity is
 * created, once this object is registered as lifecycle callbacks. It stores the token in
 * preferences under firebaseMsgToken, where the login screen reads it. The listener runs
 * asynchronously, so the stored value can arrive after the activity is already running. The other
 * lifecycle hooks do nothing.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.garterel.uang.tugas.utils.PrefsDataUtils
import com.google.firebase.installations.FirebaseInstallations

class FirebaseTokenCallbacks : Application.ActivityLifecycleCallbacks {

    fun fetchFirebaseToken() {
        FirebaseInstallations.getInstance().getToken(true)
            .addOnCompleteListener {
                try {
                    // When the task failed, reading result throws, and a null result trips the !!
                    // check. Both are caught and only printed, which leaves any earlier stored
                    // token in place.
                    val token = it.result!!.token
                    PrefsDataUtils.instance.putString("firebaseMsgToken",token)
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        fetchFirebaseToken()
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
