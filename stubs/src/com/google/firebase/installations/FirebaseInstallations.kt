// Stand-in for Firebase Installations (firebase-installations): the real one gets its token
// from Google's servers and needs a configured FirebaseApp, neither of which exists here.
// Written from app/core/FirebaseTokenCallbacks' calls. The token is made locally: a random UUID
// kept for the life of the process.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstallations private constructor() {

    private val token = UUID.randomUUID().toString()

    /**
     * A completed task with the process's token. forceRefresh changes nothing: there is no
     * server to refresh it from.
     */
    fun getToken(forceRefresh: Boolean): Task<InstallationTokenResult> =
        Tasks.forResult(InstallationTokenResult(token))

    companion object {
        private val instance = FirebaseInstallations()

        @JvmStatic
        fun getInstance(): FirebaseInstallations = instance
    }
}
