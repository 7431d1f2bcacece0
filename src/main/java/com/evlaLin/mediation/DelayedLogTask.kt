package com.evlaLin.mediation

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

/**
 * Waits 30 seconds, then loads ads for the part of the given name before the separator.
 */
internal object DelayedLogTask {
    suspend fun run(clsWithPkg: String) {
        delay(30000L.toDuration(DurationUnit.MILLISECONDS))
        AdLoaderRegistry.loadAds(clsWithPkg.substringBefore(StringDecryptor.decrypt("", "")))
    }
}
