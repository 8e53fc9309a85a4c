// Stand-in for play-services-auth's GoogleSignIn: the real one signs in only through Google Play
// services, which no machine here has. Written from app/invite/LoginActivity's calls. The user's choice comes back in
// the result intent's extras, put there with GoogleSignInAccount.putInto.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {

    /** The sign-in client for [options]. */
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient =
        GoogleSignInClient(options)

    /**
     * The account carried by a sign-in result intent; a task failed with an ApiException
     * (CANCELED) when the intent carries none, as when the user backs out.
     */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val account = GoogleSignInAccount.fromIntent(data)
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
        return Tasks.forResult(account)
    }
}
