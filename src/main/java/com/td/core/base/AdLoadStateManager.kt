/*
 * Keeps at most one pending timeout per unit id; a newer timeout for the same unit replaces the
 * older one.
 */
package com.td.core.base

import com.td.common.tools.TaskScheduler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future

/**
 * 每个广告位一个加载超时任务
 */
object AdLoadStateManager {
    private val timeouts = ConcurrentHashMap<String, Future<*>>()

    fun setTimeout(unitId: String, requestId: String, timeoutMs: Long, onTimeout: (String, String) -> Unit) {
        val task = TaskScheduler.schedule({
            // Drops its own entry before notifying, so a later cancelTimeout for this unit finds
            // nothing to cancel.
            timeouts.remove(unitId)
            onTimeout(unitId, requestId)
        }, timeoutMs)
        // put returns the replaced task, which is cancelled without interrupting it if it is
        // already running.
        timeouts.put(unitId, task)?.cancel(false)
    }

    fun cancelTimeout(unitId: String) {
        timeouts.remove(unitId)?.cancel(false)
    }
}
