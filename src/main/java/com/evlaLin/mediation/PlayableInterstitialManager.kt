/*
 * Serves playable ads as a backfill source for PLAYABLE and INTERSTITIAL requests, using
 * process-wide mutable state. getAdConfig exposes a config only when the conditional config
 * enables backfill and lists playables. requestAd picks a playable, keeps it in pendingConfig,
 * records the new AdUnit in currentRequest and loads it in a main-scope coroutine. launchPlayable
 * later opens PlayableAdActivity with that playable's URL and a countdown. A new request is
 * refused while currentRequest is non-null.
 */
package com.evlaLin.mediation

import android.content.Intent
import android.os.Looper
import com.evlaLin.mediation.ad.playable.PlayableAdActivity
import com.evlaLin.mediation.sdk.bean.AdConfigBean
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import kotlinx.coroutines.launch

object PlayableInterstitialManager {

    @JvmField
    var currentRequest: AdUnit? = null
    @JvmField
    var pendingConfig: StringPair? = null
    /**
     * Reset to false by each accepted request and set to true once the activity has been started.
     */
    var playableLaunched = false

    fun getAdConfig(adType: AdType): AdConfigBean? {
        // Any other ad type gets no config.
        if (adType != AdType.PLAYABLE && adType != AdType.INTERSTITIAL) return null
        try {
            val config = AdConfigManager.getAdCondConfig()
            // Comparing with true makes a null flag count as disabled, as does an empty playable
            // list.
            if (config.wonderAdBackfill != true || config.wonderAdPlayableList.isEmpty()) {
                return null
            }
        } catch (exception: Exception) {
            Logger2.logError(Logger2.sdkLogTag, ExceptionMessages.appendExceptionMessage(exception, StringBuilder("" + "")))
            return null
        }
        // Registers DefaultMediationFactory in AdManager.platformStates before the config is
        // returned; requestAd performs the same registration.
        AdManager.platformStates["" + ""] = DefaultMediationFactory
        val placement = if (adType == AdType.PLAYABLE) {
            "" + ""
        } else {
            "" + ""
        }
        Logger2.logDebug(Logger2.sdkLogTag, StringJoinUtils.appendJoinedToString("", "", StringBuilder(adType.toString()), placement))
        return AdConfigBean("" + "", adType, "" + "", placement, 0.0)
    }

    fun requestAd(adType: AdType, instanceId: String, activeAccountKey: String): Boolean {
        // With no playable available, this returns false before any shared state is touched.
        val pickedPlayable = PlayableAdPicker.pickPlayable()
        if (pickedPlayable == null) {
            Logger2.logDebug(Logger2.sdkLogTag, "" + "")
            return false
        }
        // Only one playable request may be active at a time
        if (currentRequest != null) {
            Logger2.logDebug(Logger2.sdkLogTag, StringJoinUtils.appendJoinedToString("", "", StringBuilder(), instanceId))
            return false
        }
        // A request also needs a live activity in SdkBootstrap.activityRef, because launchPlayable
        // starts an activity from it.
        if (SdkBootstrap.activityRef.get() == null) {
            Logger2.logError(Logger2.sdkLogTag, "" + "")
            return false
        }
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringBuilderJoinUtils.appendJoined("", "", StringBuilder(adType.toString()), instanceId)
                .append(pickedPlayable.key).toString()
        )
        AdManager.platformStates["" + ""] = DefaultMediationFactory
        pendingConfig = pickedPlayable
        val placement = if (adType == AdType.PLAYABLE) "" + "" else "" + ""
        val adUnit =
            AdUnit(AdConfigBean("" + "", adType, "" + "", placement))
        // Set before the coroutine is launched, so any later requestAd is refused even while this
        // load is still pending.
        currentRequest = adUnit
        playableLaunched = false
        AppScopes.mainScope.launch {
            loadAdCoroutine(adUnit, instanceId, activeAccountKey, adType)
        }
        // True only means the load was queued; its outcome is not reported here.
        return true
    }

    fun showAd(adType: AdType, instanceId: String, activeAccountKey: String): Boolean {
        // Off the main thread, the request is posted to the main thread and true is returned at
        // once, whatever requestAd later returns. On the main thread, requestAd's own result is
        // returned.
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringJoinUtils.appendJoinedToString("", "", StringBuilder(adType.toString()), instanceId)
            )
            ThreadUtils.runOnMainThread { doShowAd(adType, instanceId, activeAccountKey) }
            return true
        }
        return requestAd(adType, instanceId, activeAccountKey)
    }

    private fun doShowAd(adType: AdType, instanceId: String, activeAccountKey: String) {
        requestAd(adType, instanceId, activeAccountKey)
    }

    fun launchPlayable(adInstance: AbstractAdAdapter) {
        val activity = SdkBootstrap.activityRef.get()
        // Without an activity, an error event with code 10000001 is reported and nothing is
        // launched.
        if (activity == null) {
            adInstance.config?.onAdEvent(
                adInstance.label,
                AdErrorCode.create(10000001, "" + "")
            )
            return
        }
        // When this adapter is not the current request's loader, every waterfall cache list is
        // searched for the unit that owns it, and that unit is adopted. If no unit matches,
        // currentRequest stays as it was.
        if (currentRequest?.loader != adInstance) {
            AdLoaderRegistry.waterfallCache.values.asSequence().flatten()
                .firstOrNull { it.loader == adInstance }
                ?.let { currentRequest = it }
        }
        // The playable chosen at request time is reused; a fresh pick happens only if none is
        // pending.
        val playable: StringPair? = pendingConfig ?: PlayableAdPicker.pickPlayable()
        if (playable == null) {
            adInstance.config?.onAdEvent(
                adInstance.label,
                AdErrorCode.create(10000001, "" + "")
            )
            return
        }
        pendingConfig = playable
        // For example, a PLAYABLE adapter gets a 30 second countdown and any other type gets 5
        // seconds, passed to the activity as an extra.
        val countdownSeconds = if (adInstance.getAd() == AdType.PLAYABLE) 30 else 5
        playableLaunched = true
        activity.startActivity(
            Intent(activity, PlayableAdActivity::class.java)
                .putExtra(PlayableAdActivity.EXTRA_COUNTDOWN_SECONDS, countdownSeconds)
                .putExtra(PlayableAdActivity.EXTRA_URL, playable.value)
        )
    }

}
