// Stand-in for play-services-auth's GoogleSignInAccount: the real library signs in only through
// Google Play services, which no machine here has. Written from app/invite/LoginActivity's reads
// (id, idToken, photoUrl, displayName). The account travels in a result intent's
// extras under the EXTRA_ keys below; putInto puts one there, as the user's choice.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import android.net.Uri

class GoogleSignInAccount(
    val id: String,
    val idToken: String?,
    val displayName: String?,
    val photoUrl: Uri?
) {

    companion object {
        const val EXTRA_ACCOUNT_ID = "stub.signin.extra.ACCOUNT_ID"
        const val EXTRA_ID_TOKEN = "stub.signin.extra.ID_TOKEN"
        const val EXTRA_DISPLAY_NAME = "stub.signin.extra.DISPLAY_NAME"
        const val EXTRA_PHOTO_URL = "stub.signin.extra.PHOTO_URL"

        /** Puts [account] into [intent] as a sign-in result; returns [intent]. */
        @JvmStatic
        fun putInto(intent: Intent, account: GoogleSignInAccount): Intent = intent
            .putExtra(EXTRA_ACCOUNT_ID, account.id)
            .putExtra(EXTRA_ID_TOKEN, account.idToken)
            .putExtra(EXTRA_DISPLAY_NAME, account.displayName)
            .putExtra(EXTRA_PHOTO_URL, account.photoUrl?.toString())

        /** The account in [intent], null when it carries no account id. */
        @JvmStatic
        fun fromIntent(intent: Intent?): GoogleSignInAccount? {
            val id = intent?.getStringExtra(EXTRA_ACCOUNT_ID) ?: return null
            return GoogleSignInAccount(
                id,
                intent.getStringExtra(EXTRA_ID_TOKEN),
                intent.getStringExtra(EXTRA_DISPLAY_NAME),
                intent.getStringExtra(EXTRA_PHOTO_URL)?.let { Uri.parse(it) }
            )
        }
    }
}
