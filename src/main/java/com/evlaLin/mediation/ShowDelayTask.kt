/*
 * Waits three seconds in a cancellable delay, then logs and asks AdManager to show the splash for
 * the placement.
 */
package com.evlaLin.mediation

import kotlin.time.Duration.Companion.milliseconds

class ShowDelayTask(private val placementId: String) {
    suspend fun run() {
        kotlinx.coroutines.delay(3000.milliseconds)
        val logMsg = StringDecryptor.decrypt("", "")
        Logger2.logDebug(logMsg)
        AdManager.showSplash(placementId, true)
    }
}
