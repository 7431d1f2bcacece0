package com.evlaLin.mediation

import kotlinx.coroutines.CoroutineScope

/**
 * 在协程作用域中获取玩家指标的Lambda代码块
 */
internal val fetchMetricsLambda: suspend CoroutineScope.() -> Unit = {
    PlayerMetricsProvider.fetchMetrics()
}
