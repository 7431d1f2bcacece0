/*
 * Declares start and stop for ad refreshing, and TimedRefresher implements it by scheduling a
 * repeating task on TaskScheduler every intervalMs. The scheduled Future sits in one atomic slot:
 * start fills it, and stop empties and cancels it. Each run asks refreshInterceptor before calling
 * refresh.
 */
package com.td.core.base

import com.td.common.tools.TaskScheduler
import com.td.common.utils.LogUtil
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicReference

/**
 * 广告刷新器能力声明。
 *
 */
interface AdRefresher {

    /**
     * 开始刷新。
     *
     * @param reason 开始刷新的原因
     */
    fun startRefresh(reason: String)

    /**
     * 停止刷新。
     *
     * @param reason 停止刷新的原因
     */
    fun stopRefresh(reason: String)

    /**
     *
     * @param intervalMs 刷新间隔
     * @param unitId 广告 id
     * @param refresh 开启刷新的任务
     * @param refreshInterceptor 返回 true 时跳过本次刷新
     */
    class TimedRefresher(private val intervalMs: Long,
                         private val unitId: String,
                         private val refresh: () -> Unit,
                         private val refreshInterceptor: () -> Boolean) : AdRefresher {

        // Non-null while a refresh task is scheduled; start and stop both swap it atomically.
        private val pendingFuture = AtomicReference<Future<*>?>()

        override fun startRefresh(reason: String) {
            LogUtil.d("try to start refresh, reason: $reason")
            if (pendingFuture.get() != null) {
                LogUtil.w("refresh task already started, no need to start again.")
                return
            }
            val future: Future<*> = TaskScheduler.schedule({ runRefresh() },
                intervalMs,
                intervalMs)
            // Two starts can both pass the null check above, so getAndSet keeps the newer future
            // and cancels the one it replaced, leaving one task.
            val pre: Future<*>? = pendingFuture.getAndSet(future)
            if (pre != null) {
                LogUtil.w("You called startRefresh quickly, but that's okay, I've got you covered")
                pre.cancel(false)
            }
            LogUtil.d("banner: $unitId start refresh, reason: $reason")
        }

        override fun stopRefresh(reason: String) {
            LogUtil.d("try to stop refresh, reason: $reason")
            val future: Future<*>? = pendingFuture.getAndSet(null)
            if (future == null) {
                LogUtil.w("no refresh tasks need to be stopped.")
                return
            }
            LogUtil.d("banner: $unitId stop refresh, reason: $reason")
            // cancel(false) stops future runs but does not interrupt a refresh that is already
            // running.
            future.cancel(false)
        }

        private fun runRefresh() {
            // When the interceptor returns true, only this tick is skipped and the schedule keeps
            // running.
            if (refreshInterceptor.invoke()) {
                LogUtil.d("本次刷新被拦截掉了")
                return
            }
            refresh.invoke()
        }

    }
}
