/*
 * Gives the host app one entry point for showing, hiding, loading and refreshing banner, native,
 * interstitial and rewarded ads, for opening the mediation debug tools, and for persisting
 * per-type ad bans. Most entry points check the volatile initialized flag. When it is set, they
 * post the real work to the main thread through ThreadUtils, and AdManager or AdLoaderRegistry
 * carry it out. When it is not set, show calls report a failure to AnalyticsReporter and to
 * SdkBootstrap.sdkListener; interstitial and rewarded shows first offer the request to
 * PlayableInterstitialManager. Per-type timestamps throttle interstitial, rewarded and native show
 * requests, and the rewarded show path checks the KeyValueStore ban flags before showing.
 */
package com.evlaLin.mediation

import android.widget.Toast
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.MobileAds
import com.unity3d.mediation.LevelPlay
import com.evlaLin.mediation.sdk.UserManager
import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.enums.AdBanType
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import com.evlaLin.mediation.sdk.enums.BannerPosition
import com.evlaLin.mediation.sdk.enums.NativePosition

object MediationFacade {
    @Volatile
    var initialized = false
    /**
     * Holds the latest enabled flag per placement from showBanner. It is written before the
     * initialized check, so it is recorded even when the show fails.
     */
    val bannerVisibility = mutableMapOf<String, Boolean>()
    /**
     * Wall-clock millis of the last accepted interstitial request; starting at 0 lets the first
     * request pass the 800 ms throttle.
     */
    var lastInterstitialShowTime = 0L
    /**
     * Same role as lastInterstitialShowTime, for rewarded requests.
     */
    var lastRewardShowTime = 0L
    /**
     * Same role as lastInterstitialShowTime, for native requests.
     */
    var lastNativeShowTime = 0L

    /**
     * Posts to the main thread without checking initialized, as the two debugger entry points
     * below also do.
     */
    fun openTestSuite() = ThreadUtils.runOnMainThread { openTestSuiteNow() }

    private fun openTestSuiteNow() {
        // Stores a persisted flag before the test suite launches.
        KeyValueStore.putBoolean(StringDecryptor.decrypt("", ""), true)
        LevelPlay.launchTestSuite(SdkBootstrap.application)
    }

    /**
     * Unlike the interstitial, rewarded and native shows, banner requests are not throttled.
     */
    fun showBanner(placementId: String, position: BannerPosition, enabled: Boolean) {
        bannerVisibility[placementId] = enabled
        if (initialized) {
            ThreadUtils.runOnMainThread { showBannerNow(placementId, position) }
        } else {
            // The interstitial, rewarded and native paths use the same error code 10000016 when
            // not initialized; it is sent both to analytics and to the host listener.
            val errorCode = AdErrorCode.fromCode(10000016)
            AnalyticsReporter.trackResultEvent(
                placementId,
                AdType.BANNER.name,
                StringDecryptor.decrypt("", ""),
                false,
                errorCode.code,
                errorCode.message
            )
            SdkBootstrap.sdkListener?.onBannerShowFail(placementId, errorCode)
        }
    }

    private fun showBannerNow(placementId: String, position: BannerPosition) {
        AdManager.showBanner(placementId, position)
    }

    /**
     * Runs on the caller's thread with no initialized check; hideBanner is the guarded main-thread
     * wrapper around it.
     */
    fun hideBannerNow(placementId: String) {
        AdManager.removeBanner(placementId)
    }

    /**
     * Before initialization this silently does nothing; unlike the show calls, it reports no
     * failure.
     */
    fun hideNative(placementId: String) {
        if (initialized) {
            ThreadUtils.runOnMainThread { AdManager.hideBanner(placementId) }
        }
    }

    fun hideBanner(placementId: String) {
        if (initialized) {
            ThreadUtils.runOnMainThread { hideBannerNow(placementId) }
        }
    }

    /**
     * Before initialization this returns silently, with no analytics event or listener callback.
     */
    fun loadRewardVideo(placementId: String) {
        if (!initialized) return
        ThreadUtils.runOnMainThread { loadRewardVideoNow(placementId) }
    }

    private fun loadRewardVideoNow(placementId: String) {
        // placementId is not passed on, so loading is requested for the whole rewarded type
        // through AdLoaderRegistry.
        AdLoaderRegistry.loadAds(AdType.REWARDED.typeName)
    }

    fun showInterstitial(placementId: String) {
        // Ignore repeated show requests within 800 ms
        if (System.currentTimeMillis() - lastInterstitialShowTime < 800L) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "")
            )
            return
        }
        // The timestamp is set before the initialized check, so even a request that fails for lack
        // of initialization restarts the window. Example: after a request is accepted at t=1000, a
        // call at 1500 gives 500 < 800 and returns without updating the timestamp; a call at 1900
        // gives 900 and proceeds.
        lastInterstitialShowTime = System.currentTimeMillis()
        if (initialized) {
            ThreadUtils.runOnMainThread { showInterstitialInternal(placementId) }
        } else {
            // Before initialization, the request is first offered to PlayableInterstitialManager,
            // and this event is logged with the success flag true and no error code.
            AnalyticsReporter.trackResultEvent(
                placementId,
                AdType.INTERSTITIAL.name,
                StringDecryptor.decrypt("", ""),
                true,
                null,
                null
            )
            // Only a false return from showAd leads to the failure event and
            // onInterstitialShowFail.
            if (!PlayableInterstitialManager.showAd(
                    AdType.INTERSTITIAL,
                    placementId,
                    StringDecryptor.decrypt("", "")
                )
            ) {
                val errorCode = AdErrorCode.fromCode(10000016)
                AnalyticsReporter.trackResultEvent(
                    placementId,
                    AdType.INTERSTITIAL.name,
                    StringDecryptor.decrypt("", ""),
                    false,
                    errorCode.code,
                    errorCode.message
                )
                SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, errorCode)
            }
        }
    }

    private fun showInterstitialInternal(placementId: String) {
        AdManager.showInterstitial(placementId)
    }

    fun showRewardVideo(placementId: String) {
        // Ignore repeated show requests within 800 ms
        if (System.currentTimeMillis() - lastRewardShowTime < 800L) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "")
            )
            return
        }
        // Same throttle as showInterstitial. The timestamp is also set before the initialized
        // check.
        lastRewardShowTime = System.currentTimeMillis()
        if (initialized) {
            val activity = SdkBootstrap.activityRef.get()
            // The loading dialog is shown before the main-thread post. Each rejecting branch of
            // showRewardVideoInternal dismisses it; the passing branch does not dismiss it there.
            LoadingDialogManager.show(activity)
            ThreadUtils.runOnMainThread { showRewardVideoInternal(placementId) }
        } else {
            AnalyticsReporter.trackResultEvent(
                placementId,
                AdType.REWARDED.name,
                StringDecryptor.decrypt("", ""),
                true,
                null,
                null
            )
            // Same fallback as the interstitial path: only a false return from showAd reports
            // onRewardVideoShowFail.
            if (!PlayableInterstitialManager.showAd(
                    AdType.REWARDED,
                    placementId,
                    StringDecryptor.decrypt("", "")
                )
            ) {
                val errorCode = AdErrorCode.fromCode(10000016)
                AnalyticsReporter.trackResultEvent(
                    placementId,
                    AdType.REWARDED.name,
                    StringDecryptor.decrypt("", ""),
                    false,
                    errorCode.code,
                    errorCode.message
                )
                SdkBootstrap.sdkListener?.onRewardVideoShowFail(placementId, errorCode)
            }
        }
    }

    /**
     * The checks run in order, and the first match wins: user block, then the persisted REWARD
     * ban, then AdManager.isAdBlocked. The first two call onRewardVideoClose(placementId, true)
     * instead of a show-fail callback, while the AdManager block reports onRewardVideoShowFail.
     * Example: a user block together with a REWARD ban yields only error 10000023.
     */
    private fun showRewardVideoInternal(placementId: String) {
        if (UserManager.shouldBlockAd()) {
            val errorCode = AdErrorCode.fromCode(10000023)
            Logger2.logError(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + placementId +
                    StringDecryptor.decrypt("", "") + errorCode.message
            )
            SdkBootstrap.sdkListener?.onRewardVideoClose(placementId, true)
            AnalyticsReporter.trackResultEvent(
                placementId,
                AdType.REWARDED.name,
                StringDecryptor.decrypt("", ""),
                false,
                errorCode.code,
                errorCode.message
            )
            LoadingDialogManager.dismiss()
        } else if (isAdTypeBanned(AdBanType.REWARD)) {
            val errorCode = AdErrorCode.fromCode(10000012)
            Logger2.logError(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + placementId +
                    StringDecryptor.decrypt("", "") + errorCode.message
            )
            SdkBootstrap.sdkListener?.onRewardVideoClose(placementId, true)
            AnalyticsReporter.trackResultEvent(
                placementId,
                AdType.REWARDED.name,
                StringDecryptor.decrypt("", ""),
                false,
                errorCode.code,
                errorCode.message
            )
            LoadingDialogManager.dismiss()
        } else if (!AdManager.isAdBlocked()) {
            // This analytics event is sent with success true and code 0 before the waterfall
            // result is known.
            AnalyticsReporter.trackResultEvent(
                placementId,
                AdType.REWARDED.name,
                StringDecryptor.decrypt("", ""),
                true,
                0,
                StringDecryptor.decrypt("", "")
            )
            // Passes the show to AdLoaderRegistry, with a RewardVideoShowAction bound to this
            // placement.
            AdLoaderRegistry.reportWaterfall(
                AdType.REWARDED,
                3,
                RewardVideoShowAction(placementId),
                true
            )
        } else {
            val errorCode = AdErrorCode.fromCode(10000002)
            Logger2.logError(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + placementId +
                    StringDecryptor.decrypt("", "") + errorCode.message
            )
            SdkBootstrap.sdkListener?.onRewardVideoShowFail(placementId, errorCode)
            AnalyticsReporter.trackResultEvent(
                placementId,
                AdType.REWARDED.name,
                StringDecryptor.decrypt("", ""),
                false,
                errorCode.code,
                errorCode.message
            )
            LoadingDialogManager.dismiss()
        }
    }

    fun showNative(placementId: String, position: NativePosition, width: Int, height: Int) {
        // Ignore repeated show requests within 800 ms
        if (System.currentTimeMillis() - lastNativeShowTime < 800L) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "")
            )
            return
        }
        // Same throttle as the other show calls. A request that fails for lack of initialization
        // still restarts the window.
        lastNativeShowTime = System.currentTimeMillis()
        if (initialized) {
            ThreadUtils.runOnMainThread { showNativeNow(placementId, position, width, height) }
        } else {
            val errorCode = AdErrorCode.fromCode(10000016)
            AnalyticsReporter.trackResultEvent(
                placementId,
                AdType.NATIVE.name,
                StringDecryptor.decrypt("", ""),
                false,
                errorCode.code,
                errorCode.message
            )
            SdkBootstrap.sdkListener?.onNativeShowFail(placementId, errorCode)
        }
    }

    private fun showNativeNow(placementId: String, position: NativePosition, width: Int, height: Int) {
        AdManager.showNative(placementId, position, width, height)
    }

    /**
     * Before initialization this does nothing. Otherwise it clears AdManager's pending holders on
     * the main thread.
     */
    fun refreshNative() {
        if (initialized) {
            ThreadUtils.runOnMainThread { refreshNativeNow() }
        }
    }

    private fun refreshNativeNow() {
        AdManager.clearPendingHolders()
    }

    /**
     * Before initialization this does nothing. Otherwise it resets AdManager's banner shows on the
     * main thread.
     */
    fun refreshBanner() {
        if (initialized) {
            ThreadUtils.runOnMainThread { refreshBannerNow() }
        }
    }

    private fun refreshBannerNow() {
        AdManager.refreshBannerShowsReset()
    }

    fun showMediationDebugger2() = ThreadUtils.runOnMainThread { showMediationDebuggerNow() }

    private fun showMediationDebuggerNow() {
        AppLovinSdk.getInstance(SdkBootstrap.application).showMediationDebugger()
    }

    fun openAdInspector() = ThreadUtils.runOnMainThread { openAdInspectorNow() }

    private fun openAdInspectorNow() {
        MobileAds.openAdInspector(SdkBootstrap.application, this::onAdInspectorClosed)
    }

    /**
     * Called when the inspector closes. The log line is written on every close, and a short toast
     * with the message appears only when error is non-null.
     */
    private fun onAdInspectorClosed(error: AdInspectorError?) {
        Logger2.logError(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "") + error?.message
        )
        error?.let {
            Toast.makeText(SdkBootstrap.application, it.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * For ALL, each of the five per-type keys is written first, and the final write also stores
     * ALL's own key, so isAdTypeBanned reports the ban for each type on its own. Banner and native
     * content is refreshed only when banning; unbanning writes the flag without a refresh.
     * Example: setAdTypeBanned(BANNER, true) posts refreshBannerInternal and stores true under the
     * prefix plus BANNER.adType.
     */
    fun setAdTypeBanned(adBanType: AdBanType, banned: Boolean) {
        if (adBanType == AdBanType.ALL) {
            KeyValueStore.putBoolean(
                StringDecryptor.decrypt("", "") + AdBanType.REWARD.adType,
                banned
            )
            KeyValueStore.putBoolean(
                StringDecryptor.decrypt("", "") + AdBanType.INSERT.adType,
                banned
            )
            KeyValueStore.putBoolean(
                StringDecryptor.decrypt("", "") + AdBanType.SPLASH.adType,
                banned
            )
            KeyValueStore.putBoolean(
                StringDecryptor.decrypt("", "") + AdBanType.NATIVE.adType,
                banned
            )
            KeyValueStore.putBoolean(
                StringDecryptor.decrypt("", "") + AdBanType.BANNER.adType,
                banned
            )
        }
        if (adBanType == AdBanType.ALL || adBanType == AdBanType.BANNER) {
            if (banned) ThreadUtils.runOnMainThread { refreshBannerInternal() }
        }
        if (adBanType == AdBanType.ALL || adBanType == AdBanType.NATIVE) {
            if (banned) ThreadUtils.runOnMainThread { refreshNativeInternal() }
        }
        KeyValueStore.putBoolean(
            StringDecryptor.decrypt("", "") + adBanType.adType,
            banned
        )
    }

    /**
     * Reads the prefix plus adType from KeyValueStore and returns false when the key was never
     * written. ALL reaches the other types only through the per-type keys that setAdTypeBanned
     * writes.
     */
    fun isAdTypeBanned(adBanType: AdBanType): Boolean {
        return KeyValueStore.getBoolean(
            StringDecryptor.decrypt("", "") + adBanType.adType,
            false
        )
    }

    /**
     * Same AdManager call as refreshNativeNow; setAdTypeBanned calls it when banning native or all
     * types.
     */
    private fun refreshNativeInternal() {
        AdManager.clearPendingHolders()
    }

    /**
     * Same AdManager call as refreshBannerNow; setAdTypeBanned calls it when banning banner or all
     * types.
     */
    private fun refreshBannerInternal() {
        AdManager.refreshBannerShowsReset()
    }
}
