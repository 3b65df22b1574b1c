// Stand-in for com.google.firebase.ktx.Firebase (firebase-common-ktx entry point, not used here): the receiver of
// the Firebase.analytics and Firebase.crashlytics stand-ins.
package com.google.firebase.ktx

object Firebase
