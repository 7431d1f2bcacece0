package com.evlaLin.mediation

import android.app.Activity
import android.content.Intent

/** Keeps the push intent the app was launched with until an activity is ready to handle it. */
object LaunchTracker {
    var pendingData: Intent? = null

    fun init() {
        pendingData = PushHelper.launchIntent
    }

    fun onActivityReady(activity: Activity) {
        pendingData?.let { PushHelper.handlePushIntent(it) }
        pendingData = null
    }
}
