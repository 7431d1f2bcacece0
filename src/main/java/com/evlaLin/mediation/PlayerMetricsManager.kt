package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.PlayerMetricsVo

/** What the player paid since the level in the record started; reset on a new level or day. */
class LevelPayRecord(var payAmount: Long, var level: Int, var dateKey: String, var startTime: Long)

/** The host-facing side of the player metrics; fetching them is PlayerMetricsProvider's job. */
object PlayerMetricsManager {
    var levelPayRecord: LevelPayRecord? = null

    fun currentDateKey(): String = DateTimeUtils.formatDateTime()

    fun saveLevelPayAmount(amount: Long) {
        levelPayRecord?.payAmount = amount
    }

    /** Hands a fetch result to the host's callback on the main thread. */
    fun postMetrics(
        success: Boolean,
        data: PlayerMetricsVo?,
        error: String?,
        callback: ((success: Boolean, data: PlayerMetricsVo?, error: String) -> Unit)?
    ) {
        ThreadUtils.runOnMainThread { callback?.invoke(success, data, error ?: "") }
    }
}
