package com.evlaLin.mediation

import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LockedDelayTask(private val taskName: String, private val delayMillis: Long, private val itemsRef: Ref.ObjectRef<List<*>>) {
    suspend fun run() {
        loadingFlags[taskName] = true
        try {
            if (delayMillis > 0) delay(delayMillis.milliseconds)
            val mutex = groupedConfigs.getOrPut(taskName) { Mutex() }
            mutex.withLock {
                instance.loadBidChain(taskName, itemsRef.element, 0)
            }
        } finally {
            loadingFlags[taskName] = false
        }
    }
}
