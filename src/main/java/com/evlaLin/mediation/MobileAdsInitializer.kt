/*
 * Handles the Google Mobile Ads initialization callback. It queues SdkInitAction on the main
 * thread, then logs each mediation adapter's state and latency from the status map.
 */
package com.evlaLin.mediation

import android.app.Activity
import com.google.android.gms.ads.initialization.InitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MobileAdsInitializer {
    fun onInitComplete(activity: Activity, status: InitializationStatus) {
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        // Launched without waiting, so the status loop below runs before or alongside
        // SdkInitAction, not after it.
        CoroutineScope(Dispatchers.Main).launch {
            SdkInitAction.execute(activity)
        }
        val statusMap = status.adapterStatusMap
        // One log line per adapter entry. An empty map logs nothing beyond the first message.
        for ((className, statusValue) in statusMap) {
            val logMessage = StringBuilder()
                .append(StringDecryptor.decrypt("", ""))
                .append(className)
                .append(StringDecryptor.decrypt("", ""))
                .append(statusValue.initializationState.name)
                .append(StringDecryptor.decrypt("", ""))
                .append(statusValue.latency)
                .append(StringDecryptor.decrypt("", ""))
                .toString()
            Logger2.logDebug(Logger2.sdkLogTag, logMessage)
        }
    }
}
