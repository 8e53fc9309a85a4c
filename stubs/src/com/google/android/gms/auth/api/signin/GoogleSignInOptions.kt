// Stand-in for play-services-auth's GoogleSignInOptions: the real library signs in only through
// Google Play services, which no machine here has. Written from app/invite/LoginActivity's calls
// (x is the default sign-in options, b() asks for the email, d(id) for an id token for that
// server client id).
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(
    val requestEmail: Boolean,
    val serverClientId: String?
) {

    class Builder(options: GoogleSignInOptions) {
        private var requestEmail = options.requestEmail
        private var serverClientId = options.serverClientId

        fun requestEmail(): Builder = apply { requestEmail = true }

        /**
         * Taken as given; Google's builder rejects empty or conflicting ids.
         */
        fun requestIdToken(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

        fun build(): GoogleSignInOptions = GoogleSignInOptions(requestEmail, serverClientId)
    }

    companion object {
        /** The default sign-in: the basic profile, no email, no id token. */
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false, null)
    }
}
