// Stand-in for Firebase Crashlytics' Kotlin API (com.google.firebase:firebase-crashlytics, not served here);
// only the members the project calls exist. Firebase itself is the real object from firebase-common.
package com.google.firebase.crashlytics

import com.google.firebase.Firebase

private val instance = FirebaseCrashlytics()

val Firebase.crashlytics: FirebaseCrashlytics
    get() = instance
