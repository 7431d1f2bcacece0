/*
 * Declares the abstract contract that ad managers implement for loading ads, checking readiness
 * and handing out rewarded and native loaders. It also provides one shared helper that turns raw
 * ad revenue into tiered analytics events. trackRevenue keeps ten independent running totals in
 * KeyValueStore, one per threshold from 0.01 to 0.10. Every call adds the same revenue to all ten
 * totals. When a total reaches its threshold, that tier's event is sent and the total restarts at
 * zero.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

/**
 * 广告管理器基类
 * 提供广告加载、管理、收益追踪等基础功能
 */
abstract class AdManager2 {

    // 声明广告逻辑名字
    lateinit var adName: String

    /**
     * 获取广告实例
     *
     * @return 广告实例
     */
    abstract fun getAd(): AbstractAdAdapter?

    /**
     * 加载广告
     *
     * @return 广告实例
     */
    abstract fun load(): AbstractAdAdapter?

    /**
     * 加载广告
     */
    abstract fun loadAd(context: Activity, adIndex: String)

    /**
     * 获取是否准备好的广告
     *
     * @return 广告实例
     */
    abstract fun isReady(): AbstractAdAdapter?

    /**
     * 判断广告是否准备好
     *
     * @return true: 已准备好, false: 未准备好
     */
    abstract fun isAdReady(): Boolean

    /**
     * 获取激励视频广告加载器
     *
     * @return 广告实例
     */
    abstract fun getRewardedLoader(): AbstractAdAdapter?

    /**
     * 获取原生广告加载器
     *
     * @return 广告实例
     */
    abstract fun getNativeLoader(): AbstractAdAdapter?

    companion object {
        // 收益阈值
        val REVENUE_THRESHOLDS: FloatArray = floatArrayOf(
            0.01f, 0.02f, 0.03f, 0.04f, 0.05f,
            0.06f, 0.07f, 0.08f, 0.09f, 0.10f
        )

        // 收益存储键
        val REVENUE_KEYS: Array<String> = arrayOf(
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        )

        // 收益事件名称
        val REVENUE_EVENTS: Array<String> = arrayOf(
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        )

        /**
         * 追踪广告收益
         * @param revenue 广告收益
         */
        fun trackRevenue(revenue: Double) {
            // The loop does not stop at the first tier that fires. Every tier is updated on each
            // call, so one large revenue can fire several tiers at once. The fixed bound 0..9
            // expects all three companion arrays to hold ten entries.
            for (i in 0..9) { // 从小到大检查阈值
                // Totals are kept in KeyValueStore between calls, and a key with no stored value
                // counts as 0.
                var accumulated = KeyValueStore.getFloat(REVENUE_KEYS[i], 0f)
                // Revenue is narrowed to Float before it is added, so each total carries Float
                // precision.
                accumulated += revenue.toFloat()

                // Example for tier 1 (threshold 0.02): a stored 0.012 plus revenue 0.005 gives
                // 0.017, which is stored. A following revenue of 0.004 gives 0.021, which fires
                // the event with 0.021 and stores 0.
                if (accumulated >= REVENUE_THRESHOLDS[i]) {
                    // 上报当前阈值，并清空对应收益
                    val params = Bundle()
                    params.putDouble(StringDecryptor.decrypt("", ""), accumulated.toDouble())
                    params.putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
                    Firebase.analytics.logEvent(REVENUE_EVENTS[i], params)
                    // The Facebook event name is a fixed prefix plus the tier's event name, and
                    // the accumulated total is passed as the value. Nothing is sent there while
                    // facebookLogger is null.
                    FacebookEvents.facebookLogger?.logEvent(StringDecryptor.decrypt("", "") + REVENUE_EVENTS[i], accumulated.toDouble())

                    KeyValueStore.putFloat(REVENUE_KEYS[i], 0f) // 清空收益
                } else {
                    KeyValueStore.putFloat(REVENUE_KEYS[i], accumulated) // 更新收益
                }
            }
        }
    }
}
