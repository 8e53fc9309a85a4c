// Stand-in for Firebase Installations' token result: the real service needs Google's servers and
// a configured FirebaseApp, not available here. Written from app/core/FirebaseTokenCallbacks,
// which reads only the token.
package com.google.firebase.installations

class InstallationTokenResult(val token: String)
