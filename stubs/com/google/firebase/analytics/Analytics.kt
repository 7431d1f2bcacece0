// Stand-in for Firebase Analytics' Kotlin API (com.google.firebase:firebase-analytics, not served here); only
// the members the project calls exist. Firebase itself is the real object from firebase-common.
package com.google.firebase.analytics

import com.google.firebase.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.INSTANCE
