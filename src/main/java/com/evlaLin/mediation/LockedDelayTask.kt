/*
 * Waits the given delay, then runs the bid chain for one task name from index zero while holding
 * that name's mutex, so runs for the same name are queued. The name's loading flag stays true for
 * the whole run.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.AdConfigBean
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LockedDelayTask(private val taskName: String, private val delayMillis: Long, private val itemsRef: Ref.ObjectRef<List<*>>) {
    suspend fun run() {
        AdLoaderRegistry.loadingFlags[taskName] = true
        try {
            if (delayMillis > 0) delay(delayMillis.milliseconds)
            // The mutex is created on the first run for a name and reused after that, which makes
            // later runs wait their turn.
            val mutex = AdLoaderRegistry.groupedConfigs.getOrPut(taskName) { Mutex() }
            mutex.withLock {
                @Suppress("UNCHECKED_CAST")
                AdLoaderRegistry.loadBidChain(taskName, itemsRef.element as List<AdConfigBean>, 0)
            }
        } finally {
            // Resetting the flag in finally means a failure or cancellation during the delay or
            // the load still clears it.
            AdLoaderRegistry.loadingFlags[taskName] = false
        }
    }
}
