// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here); only the
// members the project calls exist. Nothing is sent.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    FirebaseCrashlytics() {
    }

    public void setUserId(String identifier) {
    }
}
