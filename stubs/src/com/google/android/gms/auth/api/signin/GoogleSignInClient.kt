// Stand-in for play-services-auth's GoogleSignInClient: the real one signs in only through
// Google Play services, which no machine here has. Written from app/invite/LoginActivity's calls.
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInClient(private val options: GoogleSignInOptions) {

    /**
     * The intent to start for a result. It names no screen: nothing here shows an account
     * chooser, so whoever plays the user answers it with a result intent holding an account
     * (GoogleSignInAccount.putInto) or without one (cancelled). It carries what was requested.
     */
    val signInIntent: Intent
        get() = Intent(ACTION_SIGN_IN)
            .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
            .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail)

    companion object {
        const val ACTION_SIGN_IN = "stub.signin.SIGN_IN"
        const val EXTRA_SERVER_CLIENT_ID = "stub.signin.extra.SERVER_CLIENT_ID"
        const val EXTRA_REQUEST_EMAIL = "stub.signin.extra.REQUEST_EMAIL"
    }
}
