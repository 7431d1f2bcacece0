/*
 * Suspends while PlayerMetricsProvider fetches player metrics, then reports the outcome through an
 * optional callback.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.PlayerMetricsVo

/**
 * 请求玩家信息并回调结果
 */
internal class FetchAndNotifyJob(
    private val callback: ((success: Boolean, data: PlayerMetricsVo?, version: String?) -> Unit)?,
) {
    suspend fun run() {
        val result = PlayerMetricsProvider.fetchMetrics()
        // Success means metrics is non-null, the label is passed as the version, and a null
        // callback drops the result.
        callback?.invoke(result.metrics != null, result.metrics, result.label)
    }
}
