// Stand-in for Firebase Cloud Messaging's message type (firebase-messaging): push delivery needs
// Google's servers, not available here. app/messaging/AppMessagingService only passes it on, so
// it has no members.
package com.google.firebase.messaging

class RemoteMessage
