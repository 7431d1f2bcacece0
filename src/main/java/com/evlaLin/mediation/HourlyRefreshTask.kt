package com.evlaLin.mediation

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

internal class HourlyRefreshTask {
    suspend fun run() {
        delay(3600000L.toDuration(DurationUnit.MILLISECONDS))
        while (true) {
            AppLog.logDebug(AppLog.sdkLogTag, StringCipher.decode("", ""))
            PlayerMetricsProvider.fetchMetrics()
            delay(3600000L.toDuration(DurationUnit.MILLISECONDS))
        }
    }
}
