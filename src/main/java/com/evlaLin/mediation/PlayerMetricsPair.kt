/*
 * Pairs optional player metrics with an optional label; either may be null.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.PlayerMetricsVo

data class PlayerMetricsPair(val metrics: PlayerMetricsVo?, val label: String?)
