package com.evlaLin.mediation

import android.app.Activity
import com.google.android.gms.ads.initialization.InitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MobileAdsInitializer {
    fun onInitComplete(activity: Activity, status: InitializationStatus) {
        AppLog.logDebug(sdkLogTag, decrypt("", ""))
        CoroutineScope(Dispatchers.Main).launch {
            SdkInitAction(activity)
        }
        val statusMap = status.adapterStatusMap
        for ((className, statusValue) in statusMap) {
            val logMessage = StringBuilder()
                .append(decrypt("", ""))
                .append(className)
                .append(decrypt("", ""))
                .append(statusValue.initializationState.name)
                .append(decrypt("", ""))
                .append(statusValue.latency)
                .append(decrypt("", ""))
                .toString()
            AppLog.logDebug(sdkLogTag, logMessage)
        }
    }
}
