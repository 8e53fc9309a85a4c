// Stand-in for Firebase Cloud Messaging's service base class (firebase-messaging): real push
// delivery needs Google's servers and a configured FirebaseApp, not available here, so nothing
// delivers messages or tokens. Written from app/messaging/AppMessagingService's overrides.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {
    }

    open fun onNewToken(token: String) {
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
