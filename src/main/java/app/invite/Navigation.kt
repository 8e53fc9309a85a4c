package app.invite

import android.app.Activity
import android.content.Intent

/**
 * Where the sign-in flow goes next.
 */
object Navigation {

    object LoginNavigator {

        fun navigateToLogin(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }

        /**
         * Opens the main task screen.
         */
        fun navigate(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }
}
