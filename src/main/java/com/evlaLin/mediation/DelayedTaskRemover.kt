/*
 * After an 8 s wait, runs a still-pending callback unless a non-blank access token together with
 * sdkReady shows that login has finished.
 */
package com.evlaLin.mediation

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

suspend fun removeDelayedTask(task: () -> Unit) {
    delay(8000L.toDuration(DurationUnit.MILLISECONDS))
    synchronized(LoginManager) {
        if (LoginManager.accessToken.isNotBlank() && LoginManager.sdkReady) return@synchronized
        // The task runs only if this call removed it from pendingCallbacks while holding the
        // LoginManager lock.
        if (LoginManager.pendingCallbacks.remove(task)) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            task()
        }
    }
}
