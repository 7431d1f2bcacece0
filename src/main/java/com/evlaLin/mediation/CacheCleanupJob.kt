/*
 * Runs an endless maintenance loop over AdLoaderRegistry's waterfall cache, waiting five minutes
 * before the first scan and between scans while the scope stays active. Each scan is skipped while
 * SessionTracker is paused; otherwise it sets loaded on ready holders older than four hours whose
 * loader has not expired. It then collects feature ids that need reloading and asks the registry
 * to load ads for each one.
 */
package com.evlaLin.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.milliseconds

/**
 * 缓存清理任务（每 5 分钟执行一次）
 */
internal class CacheCleanupJob {

    suspend fun run(scope: CoroutineScope) {
        // Returning here avoids the first five-minute wait when the scope is already cancelled.
        if (!scope.isActive) return
        delay(300000L.milliseconds) // 5分钟
        while (true) {
            val manager = AdLoaderRegistry
            if (!SessionTracker.paused) {

                // A set keeps each feature id queued at most once per scan.
                val keysToReload = mutableSetOf<String>()

                for ((featureId, holderList) in manager.waterfallCache) {
                    for (holder in holderList) {

                        // 如果 loader 已过期，跳过该 holder
                        val loader = holder.loader
                        if (loader?.expired == true) continue

                        // 如果 holder 未 ready，无需处理
                        if (!holder.isReady()) continue

                        // 如果 holder 创建时间不足 4 小时，无需处理
                        if (System.currentTimeMillis() - holder.createdAt <= 4 * 60 * 60_000L) {
                            continue
                        }

                        // 标记 holder 需要重新加载
                        val msg = DecryptAppender.decryptAppend(
                            "",
                            "",
                            StringBuilder().append(holder.buildKey())
                        )
                        Logger2.logDebug(msg)
                        holder.loaded = true
                    }

                    // 若此 featureId 没有任何 holder，可跳过
                    if (holderList.isEmpty()) continue

                    // 是否存在 loader 已过期的 holder
                    val needRefill = holderList.any { it.loader?.expired == true }

                    // 是否存在已 ready 的 holder
                    val hasReady = holderList.any { it.isReady() }

                    when {

                        // 仅当出现已标记的 holder 时，才添加至队列等待重新加载
                        needRefill || hasReady -> {
                            if (holderList.any { it.loaded }) {
                                keysToReload += featureId
                            }
                        }

                        // 没有可用的 holder：需要补充加载
                        else -> {
                            keysToReload += featureId
                        }
                    }
                }

                // 重新加载需要补充的 featureId
                for (featureId in keysToReload) {
                    // The registry receives the part of the id before the decrypted separator, or
                    // the whole id when the separator does not occur.
                    manager.loadAds(featureId.substringBefore(StringDecryptor.decrypt("", "")))
                }
            }
            // Checking isActive before each delay lets the loop end after cancellation; delay also
            // throws CancellationException when the scope is cancelled.
            if (!scope.isActive) return
            delay(300000L.milliseconds)
        }
    }
}
