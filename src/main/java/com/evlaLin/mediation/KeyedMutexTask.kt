/*
 * Runs one serialized load for each lock key. A Mutex stored per key in
 * AdLoaderRegistry.groupedConfigs makes tasks for the same key run one at a time. Each task loads
 * and drops the cached waterfall loaders for that key, then starts the bid chain at index 0 with
 * the list held in listRef. A shared IntRef counts finished tasks, and onComplete fires when it
 * reaches zero.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.AdConfigBean
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

internal class KeyedMutexTask(
    private val lockKey: String,
    private val listRef: Ref.ObjectRef<List<AdConfigBean>>,
    private val tag: Any,
    private val counter: Ref.IntRef,
    private val onComplete: (() -> Unit)?
) {
    suspend fun run() {
        val mutex = AdLoaderRegistry.groupedConfigs.getOrPut(lockKey) {
            Mutex()
        }
        mutex.withLock {
            try {
                executeMutexLoad()
            } finally {
                // 无论成功或失败都重置加载状态，计数归零时回调
                AdLoaderRegistry.loadingFlags[lockKey] = false
                synchronized(tag) {
                    // Synchronizing on tag makes the decrement and the zero check one step for
                    // every task sharing the counter. For example, a counter of 3 calls onComplete
                    // only on the third task to finish, whether that load succeeded or threw.
                    if (--counter.element == 0) {
                        onComplete?.invoke()
                    }
                }
            }
        }
    }

    private suspend fun executeMutexLoad() {
        val loaders = AdLoaderRegistry.waterfallCache[lockKey]
        var loadedCount = 0
        if (loaders != null) {
            for (loader in loaders) {
                loader.loader?.load()
                // Clearing the loader and slot state after each load keeps a later pass from
                // reusing the same loader before the list is cleared below.
                loader.loader = null
                loader.slotState = null
                loadedCount++
            }

        }
        AdLoaderRegistry.waterfallCache[lockKey]?.clear()
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "") + lockKey + StringDecryptor.decrypt("", "") + loadedCount + StringDecryptor.decrypt("", "")
        )
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "") + lockKey +
                    StringDecryptor.decrypt("", "") + listRef.element.size + StringDecryptor.decrypt("", "") +
                    listRef.element.map { "${it.adBidFloorPrice}-${it.adPosition}" }
        )
        AdLoaderRegistry.loadBidChain(lockKey, listRef.element, 0)
    }
}
