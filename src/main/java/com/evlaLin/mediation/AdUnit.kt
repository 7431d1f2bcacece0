/*
 * Represents one configured ad placement that holds the chosen loader adapter, the caller's
 * AdCallback and an AdEventDispatcher built around itself. loadAd chooses the adapter from
 * AdManager.platformStates by business and ad type, wires an AdLoadCallback into it, and suspends
 * until that callback reports success or failure. startShow then attaches the show callback and
 * placement name to that loader. Two units are equal when their ad position and business match,
 * whatever their type or loader.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.AdConfigBean
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

///////////////////////////////////////////////////////////////////////////
//内部句柄
///////////////////////////////////////////////////////////////////////////
class AdUnit (@JvmField val config: AdConfigBean) {
    /**
     * Set by loadAd, and set to null when no adapter is found; isReady and startShow touch it only
     * when it is present.
     */
    @JvmField
    var loader: AbstractAdAdapter? = null
    var callback: AdCallback? = null
    /**
     * Created with this unit; AdLoadCallback forwards every event through it.
     */
    val listener = AdEventDispatcher(this)

    var tag: String = ""
    var note: String = ""
    var sessionId: String = ""
    var slotState: ((Boolean) -> Any)? = null
    var lastReason: String = StringDecryptor.decrypt("", "")
    var createdAt: Long = System.currentTimeMillis()

    var loaded: Boolean = false

    /**
     * Reaches the adapter only after loadAd has set a loader; without one, only the callback and
     * lastReason are stored.
     */
    fun startShow(placementId: String, strategyId: String, callback: AdCallback) {
        this.callback = callback
        this.loader?.label = placementId
        this.lastReason = strategyId
        this.loader?.setName(placementId)
    }

    fun isReady(): Boolean {
        // Both a null loader and a loader that is not ready give false.
        return loader?.isReady() == true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdUnit

        // Type is not compared, so a banner and an interstitial with the same position and
        // business count as one key in sets and maps. hashCode uses the same two fields.
        return config.adPosition == other.config.adPosition && config.business == other.config.business
    }

    override fun hashCode(): Int {
        var result = config.adPosition.hashCode()
        result = 31 * result + config.business.hashCode()
        return result
    }

    fun buildKey(): String {
        return "${StringDecryptor.decrypt("", "")}${config.business}-${config.type}-${config.adPosition}"
    }

    /**
     * 封装的广告加载方法
     * 根据配置判断调用哪个BusinessType加载，并自动移交协程控制权
     */
    suspend fun loadAd(): Boolean = suspendCancellableCoroutine { continuation ->
        if (config.adPosition.isEmpty()) {
            var logMessage = StringDecryptor.decrypt("", "") + config
            Logger2.logError(Logger2.sdkLogTag, logMessage)
            continuation.resume(false)
            return@suspendCancellableCoroutine
        }

        val managerEntry = AdManager.platformStates[config.business]
        
        // Each AdType maps to a different accessor on the platform entry. A business with no entry
        // gives null and fails the load below.
        val target = if (managerEntry != null) {
            when (config.type) {
                AdType.INTERSTITIAL -> managerEntry.getAd()
                AdType.REWARDED -> managerEntry.getRewardedLoader()
                AdType.BANNER -> managerEntry.load()
                AdType.NATIVE -> managerEntry.isReady()
                AdType.SPLASH -> managerEntry.getNativeLoader()
                AdType.PLAYABLE -> managerEntry.getRewardedLoader()
            }
        } else {
            null
        }
        loader = target

        // Both early exits resume with false at once, so no AdLoadCallback is created for them.
        if (target == null) {
            var logMessage = StringDecryptor.decrypt("", "") + config
            Logger2.logError(Logger2.sdkLogTag, logMessage)
            continuation.resume(false)
            return@suspendCancellableCoroutine
        }

        // 防止回调重复调用 resume (竞态处理)
        val resumed = kotlin.jvm.internal.Ref.BooleanRef()

        val listener = AdLoadCallback(this, resumed, continuation)

        // The adapter is set up before loadWithConfig so that events fired during the load already
        // reach this unit's callback.
        target.name = config.adPosition
        target.config = listener
        target.loadTime = System.currentTimeMillis()
        // The coroutine stays suspended after this call until AdLoadCallback resumes it.
        target.loadWithConfig(config.adPosition, listener)
    }
}
