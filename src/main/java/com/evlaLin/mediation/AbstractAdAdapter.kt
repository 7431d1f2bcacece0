/*
 * Declares the shared contract for ad adapters: subclasses report readiness, accept a name, load
 * by placement and callback or plainly, and return an AdType, while mutable fields hold timing,
 * score, bid price, expiry and label.
 */
package com.evlaLin.mediation

import kotlin.math.roundToInt

abstract class AbstractAdAdapter {
    abstract fun isReady(): Boolean
    abstract fun setName(name: String)
    abstract fun loadWithConfig(placement: String, callback: AdLoadCallback)
    @JvmField
    var config: AdLoadCallback? = null
    @JvmField
    var name: String? = null
    var loadTime: Long = 0
    var score = 0.0
    var bidPrice = 0.0
    var expired = false
    @JvmField
    var label = ""
    abstract fun getAd(): AdType
    abstract fun load()

    companion object {
        /**
         * 将时间差转换为秒，四舍五入
         *
         * @param diffTime 时间差（毫秒）
         * @return 时间差（秒）
         */
        @JvmStatic
        fun toSeconds(diffTime: Long): Int {
            // Negative differences clamp to 0, and roundToInt rounds halves up, so 1499 ms gives 1
            // and 1500 ms gives 2.
            return (diffTime.coerceAtLeast(0) / 1000.0).roundToInt()
        }
    }
}
