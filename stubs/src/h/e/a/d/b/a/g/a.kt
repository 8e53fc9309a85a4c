// Stand-in for Google Sign-In's entry point (play-services-auth GoogleSignIn, under the obfuscated
// name app/invite/LoginActivity calls): the real one signs in only through Google Play services,
// which no machine here has. Written from LoginActivity's calls. The user's choice comes back in
// the result intent's extras, put there with GoogleSignInAccount.putInto.
package h.e.a.d.b.a.g

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object a {

    /** The sign-in client for [options]. */
    @JvmStatic
    fun a(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient =
        GoogleSignInClient(options)

    /**
     * The account carried by a sign-in result intent; a task failed with an ApiException
     * (CANCELED) when the intent carries none, as when the user backs out.
     */
    @JvmStatic
    fun c(data: Intent?): Task<GoogleSignInAccount> {
        val account = GoogleSignInAccount.fromIntent(data)
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
        return Tasks.forResult(account)
    }
}
