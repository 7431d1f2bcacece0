/*
 * Waits one hour, then logs and refetches player metrics once an hour until the calling coroutine
 * is cancelled.
 */
package com.evlaLin.mediation

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

internal class HourlyRefreshTask {
    suspend fun run() {
        delay(3600000L.toDuration(DurationUnit.MILLISECONDS))
        while (true) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            PlayerMetricsProvider.fetchMetrics()
            delay(3600000L.toDuration(DurationUnit.MILLISECONDS))
        }
    }
}
