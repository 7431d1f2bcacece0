/*
 * Gates and dispatches ad show requests for splash, banner, native and interstitial placements,
 * and holds the shared state those requests read and write. Each show method looks up the
 * placement's strategy item and runs an ordered chain of checks: user block, banned type, strategy
 * status, activity days, levels, daily counts, and time and request intervals. A rejection is
 * reported through the SDK listener and/or an analytics result event. Once every check passes, the
 * request is handed to AdLoaderRegistry. Banner requests are remembered per placement so they can
 * be retried after a load or reset in bulk, and per-key init states decide whether banners can
 * show and which error explains a failure.
 */
package com.evlaLin.mediation

import android.app.Activity
import com.google.gson.Gson
import com.evlaLin.mediation.sdk.UserManager
import com.evlaLin.mediation.sdk.bean.AdCondConfig
import com.evlaLin.mediation.sdk.bean.AdConfigBean
import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.bean.SDKConfig
import com.evlaLin.mediation.sdk.bean.adCondConfig
import com.evlaLin.mediation.sdk.enums.AdBanType
import com.evlaLin.mediation.sdk.enums.AdCondOperator
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import com.evlaLin.mediation.sdk.enums.BannerPosition
import com.evlaLin.mediation.sdk.enums.NativePosition
import com.evlaLin.mediation.sdk.enums.SdkInitState
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdManager {

    /**
     * Copied from SessionTracker.currentLevel at the start of showInterstitial and showBanner
     * respectively, so the level checks in one call all compare against the same snapshot.
     */
    var interstitialLevel: Int = 0
    var bannerLevel: Int = 0

    val platformStates: MutableMap<String, AdManager2> = mutableMapOf()
    /**
     * Ad configs grouped by AdType.typeName; cleared and rebuilt by loadAdConfig and appended to
     * by registerAdConfig.
     */
    val adConfigsByType: MutableMap<String, MutableList<AdConfigBean>> = mutableMapOf()
    /**
     * Init state per key, read by hasInitSuccess, resolveInitError and buildInitSummary;
     * mutableMapOf keeps insertion order, which fixes which FAIL entry resolveInitError reports
     * and the order buildInitSummary joins entries.
     */
    val initStates: MutableMap<String, SdkInitState> = mutableMapOf()
    /**
     * Failure message per initStates key; resolveInitError reads it for the first failed entry and
     * uses a fixed fallback when the key has no message.
     */
    val errorMessages: MutableMap<String, String> = mutableMapOf()
    /**
     * Volatile so a block set on one thread is seen by isAdBlocked on another; blockStartTime
     * marks when the block began and only matters while adBlocked is true.
     */
    @Volatile var adBlocked = false
    @Volatile var blockStartTime = 0L
    /**
     * 3 × 60 × 1000 = 180,000 ms, the time after which isAdBlocked lifts a block by itself.
     */
    val adBlockTimeoutMs = 3 * 60 * 1000L

    var currentAdId: String? = null
    var enabled = true

    /**
     * Banner bookkeeping keyed by placement id: bannerHolders holds the unit now showing,
     * bannerShowRequests whether a show is still wanted, and bannerPositions the resolved position
     * reused by refreshBannerShows.
     */
    val bannerHolders: MutableMap<String, AdUnit> = mutableMapOf()
    val bannerShowRequests: MutableMap<String, Boolean> = mutableMapOf()
    val bannerPositions: MutableMap<String, BannerPosition> = mutableMapOf()
    /**
     * loadingStates and pendingHolders play the matching roles for native placements; hideBanner
     * and clearPendingHolders reset the flags and release the holders.
     */
    val loadingStates: MutableMap<String, Boolean> = mutableMapOf()
    val pendingHolders: MutableMap<String, AdUnit> = mutableMapOf()

    /**
     * Returns the block flag, first lifting it when the block has lasted longer than
     * adBlockTimeoutMs. Example: blockStartTime 1,000,000 and now 1,200,000 give elapsed 200,000 >
     * 180,000, so the flag is cleared and false is returned. At exactly 180,000 ms the block still
     * holds because the test is strictly greater.
     */
    fun isAdBlocked(): Boolean {
        if (adBlocked) {
            val elapsed = System.currentTimeMillis() - blockStartTime
            if (elapsed > adBlockTimeoutMs) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + (adBlockTimeoutMs / 1000) + StringDecryptor.decrypt("", ""))
                adBlocked = false
            }
        }
        return adBlocked
    }

    /**
     * A null ad_config leaves adConfigsByType as it was. Otherwise the map is cleared first so
     * entries from an earlier load do not pile up, and a missing bid floor becomes 0.0. Lists are
     * registered in the order splash, banner, rewarded, interstitial, native, and each list keeps
     * its own order inside its type.
     */
    fun loadAdConfig(config: SDKConfig) {
        config.ad_config?.let { adConfig ->
            adConfigsByType.clear()
            adConfig.splashIds?.forEach {
                registerAdConfig(AdConfigBean(StringDecryptor.decrypt("", ""), AdType.SPLASH, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
            adConfig.bannerIds?.forEach {
                registerAdConfig(AdConfigBean(StringDecryptor.decrypt("", ""), AdType.BANNER, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
            adConfig.rewardIds?.forEach {
                registerAdConfig(AdConfigBean(StringDecryptor.decrypt("", ""), AdType.REWARDED, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
            adConfig.interIds?.forEach {
                registerAdConfig(AdConfigBean(StringDecryptor.decrypt("", ""), AdType.INTERSTITIAL, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
            adConfig.nativeIds?.forEach {
                registerAdConfig(AdConfigBean(StringDecryptor.decrypt("", ""), AdType.NATIVE, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
        }
    }

    /**
     * Appends to the list for the config's typeName, creating an empty list on first use;
     * duplicates are not filtered, so registering the same bean twice stores it twice.
     */
    fun registerAdConfig(config: AdConfigBean) {
        if (!adConfigsByType.containsKey(config.type.typeName)) {
            adConfigsByType[config.type.typeName] = mutableListOf()
        }
        adConfigsByType[config.type.typeName]?.add(config)
    }

    /**
     * Runs the banner gating chain for a placement and, when every check passes, either shows the
     * best ready banner or starts a load that retries the show afterwards. Any previous banner for
     * the placement is removed first, so even a rejected call leaves the placement with no banner.
     * Each failed check notifies onBannerShowFail and records a failed result event before
     * returning.
     */
    fun showBanner(placementId: String, position: BannerPosition) {
        removeBanner(placementId)
        // Captured once here and reused by both the level check and the level-interval check
        // below.
        bannerLevel = SessionTracker.currentLevel
        // The requested position is turned into the same string form the strategy's position list
        // supplies, so both sources go through the single mapping back to BannerPosition near the
        // end.
        var pos = when (position) {
            BannerPosition.Bottom -> StringDecryptor.decrypt("", "")
            else -> StringDecryptor.decrypt("", "")
        }
        val strategyItem = AdConfigManager.findStrategyItem(placementId)
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + strategyItem)

        // The user-level block is checked first; it reports with isInterstitial false, so the
        // foreground flag is never touched for banners.
        if (UserManager.shouldBlockAd()) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            notifyAdFailure(placementId, strategyItem, AdType.BANNER, AdErrorCode.fromCode(10000023), ::notifyBannerFail, false)
            return
        }

        if (MediationFacade.isAdTypeBanned(AdBanType.BANNER)) {
            val error = AdErrorCode.fromCode(10000012)
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + error.message)
            SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
            AnalyticsReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
            return
        }

        // For ids EventTypes recognises, a missing strategy or ad_status 0 disables the banner
        // with 10000004; unknown ids without a strategy fall through to the else branch instead.
        if (EventTypes.isKnownType(placementId) && (strategyItem == null || strategyItem.ad_status == 0)) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            val error = AdErrorCode.fromCode(10000004)
            SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
            AnalyticsReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
            return
        }

        if (strategyItem != null) {
            val env = strategyItem.adCondConfig()
            // Both activity-day checks report through their own callback and return false; ||
            // short-circuits, so the streak check only runs when the total-days check passes.
            if (!checkTotalActiveDays(placementId, strategyItem, env, AdType.BANNER, ::notifyBannerFailB, false)
                || !checkStreakActiveDays(placementId, strategyItem, env, AdType.BANNER, ::notifyBannerFailAlt, false)) return
            // On a long screen the banner is refused with 10000013 unless the strategy's boolean
            // flag allows it.
            if (!env.getBoolean(StringDecryptor.decrypt("", "")) && ScreenUtils.isLongScreen(SdkBootstrap.activityRef.get() as Activity?)) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
                val error = AdErrorCode.fromCode(10000013)
                SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
                AnalyticsReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                return
            }
            // The captured bannerLevel must satisfy the operator read from env against curLevel,
            // or the request fails with 10000005.
            val configLevel = env.curLevel
            val levelOp = env.getOperator(StringDecryptor.decrypt("", ""))
            if (!levelOp.matches(bannerLevel, configLevel)) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + bannerLevel + StringDecryptor.decrypt("", "") + levelOp.symbol + configLevel)
                val error = AdErrorCode.fromCode(10000005)
                SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
                AnalyticsReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                return
            }
            // Gap between the current level and the level stored for this placement. Example:
            // stored 8 and current 12 give a gap of 4, which must satisfy the interval operator
            // against adLevelInterval. A stored 0 (nothing recorded) or a gap of 0 (same level)
            // skips the check.
            val lastInterstitialLevel = KeyValueStore.getInt(StringDecryptor.decrypt("", "") + placementId, 0)
            val levelGap = abs(bannerLevel - lastInterstitialLevel)
            val configInterval = env.adLevelInterval
            val levelIntervalOp = env.getOperator(StringDecryptor.decrypt("", ""))
            if (lastInterstitialLevel != 0 && levelGap != 0 && !levelIntervalOp.matches(levelGap, configInterval)) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + levelGap + StringDecryptor.decrypt("", "") + levelIntervalOp.symbol + configInterval)
                val error = AdErrorCode.fromCode(10000008)
                SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
                AnalyticsReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                return
            }

            // The daily count check runs last among the conditions, with shouldBlock true so an
            // over-limit is logged at error level rather than debug.
            if (!checkAdCondition(placementId, strategyItem, env, AdType.BANNER, ::notifyBannerFailLast, shouldFail = false, shouldBlock = true)) return

            // The first entry of the strategy's position list, when there is one, replaces the
            // position the caller asked for.
            env.getStringList(StringDecryptor.decrypt("", "")).firstOrNull()?.let {
                pos = it
            }
        } else {
            // Without a strategy, the long-screen rule applies only when
            // MediationFacade.bannerVisibility has the placement set to true. Otherwise the banner
            // goes ahead with the caller's position after an error log.
            if (MediationFacade.bannerVisibility.getOrDefault(placementId, false) && ScreenUtils.isLongScreen(SdkBootstrap.activityRef.get() as Activity?)) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
                val error = AdErrorCode.fromCode(10000013)
                SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
                AnalyticsReporter.trackResultEvent(placementId, AdType.BANNER.typeName, StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                return
            }
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
        }

        // Any string matching neither compared value becomes Center, so an unexpected strategy
        // value still shows a banner.
        val bannerPosition = when (pos) {
            StringDecryptor.decrypt("", "") -> BannerPosition.Bottom
            StringDecryptor.decrypt("", "") -> BannerPosition.Top
            else -> BannerPosition.Center
        }

        // Success is recorded once gating passes, before the init check, so an init failure below
        // follows this success result with a separate code event.
        AnalyticsReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = true, code = 0, errorMsg = StringDecryptor.decrypt("", ""))

        if (hasInitSuccess()) {
            // The request flag and position are saved before looking for a bid so that
            // showBannerNow and refreshBannerShows can act on them later.
            bannerShowRequests[placementId] = true
            bannerPositions[placementId] = bannerPosition
            // A non-null holder means a banner is ready now; the cast to BannerAdBase throws if
            // its loader is of another type.
            val holder = AdLoaderRegistry.findBestBid(AdType.BANNER)
            if (holder != null) {
                val loader = holder.loader as BannerAdBase
                loader.position = bannerPosition
                bannerHolders[placementId] = holder
                holder.startShow(placementId, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), BannerAdCallback())
            } else {
                // With no ready banner, a banner load is started, and its completion schedules
                // showBannerNow. That function checks the request flag again, in case removeBanner
                // ran in the meantime.
                AdLoaderRegistry.loadAds(AdType.BANNER.typeName) { scheduleBannerShow(placementId, bannerPosition, strategyItem) }
            }
        } else {
            // No network has reported SUCCESS, so resolveInitError picks the code that best
            // explains why.
            val error = resolveInitError()
            SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
            AnalyticsReporter.trackCodeEvent(StringDecryptor.decrypt("", ""), placementId, AdType.BANNER.typeName, error.code, error.message, StringDecryptor.decrypt("", ""), strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""))
        }
    }

    /**
     * Shared failure reporter. It invokes the optional callback and records a failed result event
     * with the strategy id or a fixed fallback. For interstitials on the one placement id compared
     * here, it also clears SessionTracker.isForeground. Passing null as errorCallback reports only
     * to analytics, as showSplash does.
     */
    fun notifyAdFailure(placementId: String, strategyItem: AdStrategyItem?, type: AdType, error: AdErrorCode, errorCallback: ((String, AdErrorCode) -> Unit)?, isInterstitial: Boolean) {
        errorCallback?.invoke(placementId, error)
        AnalyticsReporter.trackResultEvent(placementId, type.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
        if (isInterstitial && StringDecryptor.decrypt("", "") == placementId) {
            SessionTracker.isForeground = false
        }
    }

    /**
     * Runs the native gating chain and then requests a native waterfall with count 0 through
     * NativeShowCallback. Any pending native for the placement is released first through
     * hideBanner. Here the known-type rejection notifies the listener only, with no result event,
     * unlike the other rejections in this method.
     */
    fun showNative(placementId: String, position: NativePosition, width: Int, height: Int) {
        hideBanner(placementId)
        // Local copies let the strategy override position and size for one specific placement
        // while other placements keep the caller's values.
        var nativePosition = position
        var nativeWidth = width
        var nativeHeight = height
        val strategyItem = AdConfigManager.findStrategyItem(placementId)
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + strategyItem)

        if (UserManager.shouldBlockAd()) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            notifyAdFailure(placementId, strategyItem, AdType.NATIVE, AdErrorCode.fromCode(10000023), ::notifyNativeFail, false)
            return
        }

        if (EventTypes.isKnownType(placementId) && (strategyItem == null || strategyItem.ad_status == 0)) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            val error = AdErrorCode.fromCode(10000004)
            SdkBootstrap.sdkListener?.onNativeShowFail(placementId, error)
            return
        }

        if (MediationFacade.isAdTypeBanned(AdBanType.NATIVE)) {
            val error = AdErrorCode.fromCode(10000012)
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + error.message)
            SdkBootstrap.sdkListener?.onNativeShowFail(placementId, error)
            AnalyticsReporter.trackResultEvent(placementId, AdType.NATIVE.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
            return
        }

        if (strategyItem != null) {
            val env = strategyItem.adCondConfig()
            if (!checkTotalActiveDays(placementId, strategyItem, env, AdType.NATIVE, ::notifyNativeFailB, false)
                || !checkStreakActiveDays(placementId, strategyItem, env, AdType.NATIVE, ::notifyNativeFailC, false)) return
            // shouldBlock is false here, so an over-limit native is logged at debug level.
            if (!checkAdCondition(placementId, strategyItem, env, AdType.NATIVE, ::notifyNativeFailD, shouldFail = false, shouldBlock = false)) return
            // For the one placement id matched, position, width and height come from the strategy.
            // Missing size keys give 0, and any position string other than the one compared
            // becomes TOP.
            if (placementId == StringDecryptor.decrypt("", "")) {
                val pos = env.getStringList(StringDecryptor.decrypt("", "")).firstOrNull() ?: StringDecryptor.decrypt("", "")
                nativePosition = if (pos == StringDecryptor.decrypt("", "")) NativePosition.Bottom else NativePosition.TOP
                nativeWidth = env.getInt(StringDecryptor.decrypt("", ""), 0)
                nativeHeight = env.getInt(StringDecryptor.decrypt("", ""), 0)
            }
        } else {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
        }
        AnalyticsReporter.trackResultEvent(placementId, AdType.NATIVE.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = true, code = 0, errorMsg = StringDecryptor.decrypt("", ""))
        // The final position and size are wrapped in Ref holders and passed to NativeShowCallback
        // together with the strategy item.
        AdLoaderRegistry.reportWaterfall(AdType.NATIVE, 0, NativeShowCallback(placementId, Ref.ObjectRef<NativePosition>().also { it.element = nativePosition }, Ref.IntRef().also { it.element = nativeWidth }, Ref.IntRef().also { it.element = nativeHeight }, strategyItem), true)
    }

    /**
     * Picks the error that best explains why no network is ready, in priority order: a FAIL state,
     * then any NONE state, then any other non-empty map, then an empty map. Example: {a=SUCCESS,
     * b=FAIL} gives 10000018 naming b; {a=NONE} gives 10000017; {a=SUCCESS} alone gives 10000003;
     * an empty map also gives 10000017.
     */
    fun resolveInitError(): AdErrorCode {
        val errorPair = initStates.entries.find { it.value == SdkInitState.FAIL }
        if (errorPair != null) {
            val message = errorMessages[errorPair.key] ?: StringDecryptor.decrypt("", "")
            // The failed key and its stored message are joined and substituted into the format
            // template of code 10000018, and a new AdErrorCode carries the resulting text.
            val formattedMsg = String.format(AdErrorCode.fromCode(10000018).message, errorPair.key + StringDecryptor.decrypt("", "") + message)
            return AdErrorCode(10000018, formattedMsg)
        }
        if (initStates.any { it.value == SdkInitState.NONE }) {
            return AdErrorCode.fromCode(10000017)
        }
        if (initStates.isNotEmpty()) {
            return AdErrorCode.fromCode(10000003)
        }
        return AdErrorCode.fromCode(10000017)
    }

    /**
     * Shows a splash only while the current activity exists and is neither finishing nor
     * destroyed; otherwise it just logs. A placement with no strategy is handed to ShowDelayTask
     * unless bypassWhitelist is set. Splash rejections pass no listener callback, so only logs and
     * analytics see them.
     */
    fun showSplash(placementId: String, bypassWhitelist: Boolean) {
        val act = SdkBootstrap.activityRef.get() as Activity?
        if (act != null && !act.isFinishing && !act.isDestroyed) {
            val strategyItem = AdConfigManager.findStrategyItem(placementId)
            if (strategyItem == null && !bypassWhitelist) {
                // A new scope on the main dispatcher runs the delayed task, and this call returns
                // at once without any checks or analytics.
                CoroutineScope(Dispatchers.Main).launch {
                    val alt = ShowDelayTask(placementId)
                    alt.run()
                }
                return
            }
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + strategyItem)

            if (UserManager.shouldBlockAd()) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
                notifyAdFailure(placementId, strategyItem, AdType.SPLASH, AdErrorCode.fromCode(10000023), null, false)
                return
            }

            // A null strategy reaches here only when bypassWhitelist is true; the request then
            // ends after a debug log, with no analytics event.
            if (strategyItem == null || strategyItem.ad_status == 0) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
                return
            }

            val env = strategyItem.adCondConfig()
            if (MediationFacade.isAdTypeBanned(AdBanType.SPLASH)) {
                val error = AdErrorCode.fromCode(10000012)
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + error.message)
                AnalyticsReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                return
            }

            // Read before the increment below and used only in the final debug log.
            val dailyCount = KeyValueStore.getDailyCount(StringDecryptor.decrypt("", "") + placementId)
            // The daily limit gates everything else; when it fails the method ends after
            // notifyAdFailure's analytics event.
            if (checkAdCondition(placementId, strategyItem, env, AdType.SPLASH, null, shouldFail = false, shouldBlock = false)) {
                // The count is incremented and written back as the daily data JSON before the
                // remaining checks, so a splash rejected later in this method still counts.
                // Example: stored 2 becomes 3, and 3 is the value compared with launchTimes.
                val key = StringDecryptor.decrypt("", "") + placementId
                val newCount = KeyValueStore.getDailyCount(key) + 1
                val dataKey = KeyValueStore.dailyDataKey
                val dailyData = KeyValueStore.getDailyData()
                dailyData.timesMap[key] = newCount
                KeyValueStore.putString(dataKey, Gson().toJson(dailyData))

                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + newCount)

                // isAdBlocked may clear an expired block as a side effect before answering.
                if (isAdBlocked()) {
                    Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                    val error = AdErrorCode.fromCode(10000002)
                    AnalyticsReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), false, error.code, error.message)
                    return
                }

                if (!checkTotalActiveDays(placementId, strategyItem, env, AdType.SPLASH, null, false)) return
                if (!checkStreakActiveDays(placementId, strategyItem, env, AdType.SPLASH, null, false)) return

                // Days since first login must satisfy the operator against adDayInterval, or the
                // splash fails with 10000015.
                val configInterval = env.adDayInterval
                val daysSinceFirstLogin = LoginManager.getDaysSinceFirstLogin()
                val op = env.getOperator(StringDecryptor.decrypt("", ""))
                if (!op.matches(daysSinceFirstLogin, configInterval)) {
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + daysSinceFirstLogin + StringDecryptor.decrypt("", "") + op.symbol + configInterval)
                    val error = AdErrorCode.fromCode(10000015)
                    AnalyticsReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), false, error.code, error.message)
                    return
                }

                // The incremented count must satisfy the trigger operator against launchTimes, or
                // the splash fails with 10000011.
                val launchTimes = env.launchTimes
                val triggerOp = env.getOperator(StringDecryptor.decrypt("", ""))
                if (!triggerOp.matches(newCount, launchTimes)) {
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + newCount + StringDecryptor.decrypt("", "") + triggerOp.symbol + launchTimes)
                    val error = AdErrorCode.fromCode(10000011)
                    AnalyticsReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                    return
                }

                val reqTimesKey = StringDecryptor.decrypt("", "") + placementId
                // Request counter where -1 means never stored. First call: reads -1, stores 1 but
                // keeps the local at -1, so the interval check below is skipped. Next call: reads
                // 1, stores 2 and checks 2. Nothing in this method resets the stored value.
                var reqTimes = KeyValueStore.getInt(reqTimesKey, -1)

                if (reqTimes == -1) {
                    KeyValueStore.putInt(reqTimesKey, 1)
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + reqTimes)
                } else {
                    reqTimes++
                    KeyValueStore.putInt(reqTimesKey, reqTimes)
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + reqTimes)
                }

                val configAdTimesInterval = env.adTimesInterval
                val adTimesIntervalOp = env.getOperator(StringDecryptor.decrypt("", ""))
                // A configured interval of 0 turns this check off.
                if (reqTimes != -1 && configAdTimesInterval != 0 && !adTimesIntervalOp.matches(reqTimes, configAdTimesInterval)) {
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + reqTimes + StringDecryptor.decrypt("", "") + adTimesIntervalOp.symbol + configAdTimesInterval)
                    val error = AdErrorCode.fromCode(10000014)
                    AnalyticsReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                    return
                }

                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + newCount + StringDecryptor.decrypt("", "") + dailyCount)

                AnalyticsReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = true, code = 0, errorMsg = StringDecryptor.decrypt("", ""))

                // Attempt count for the splash waterfall, 5 when the strategy does not set it.
                val maxAttempts = env.getInt(StringDecryptor.decrypt("", ""), 5)
                AdLoaderRegistry.reportWaterfall(AdType.SPLASH, maxAttempts, StrategyCallback(strategyItem, placementId), true)
            }
        } else {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        }
    }

    /**
     * Passes when totalActiveDays is 0 or less, or when the sum of login_distribution satisfies
     * the operator against it; a missing login response counts as 0 days. Example: a distribution
     * of [1, 0, 1, 1] sums to 3 and is compared with a configured 5. On failure it reports
     * 10000021 and forwards shouldFail as isInterstitial.
     */
    fun checkTotalActiveDays(placementId: String, strategyItem: AdStrategyItem?, env: AdCondConfig, type: AdType, errorCallback: ((String, AdErrorCode) -> Unit)?, shouldFail: Boolean): Boolean {
        val activeDays = env.totalActiveDays
        if (activeDays > 0) {
            val currentDays = LoginManager.loginResponse?.login_distribution?.sum() ?: 0
            val condOp = env.getOperator(StringDecryptor.decrypt("", ""))

            if (!condOp.matches(currentDays, activeDays)) {
                val msg = StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + currentDays + StringDecryptor.decrypt("", "") + condOp.symbol + activeDays
                Logger2.logDebug(Logger2.sdkLogTag, msg)
                val error = AdErrorCode.fromCode(10000021)
                notifyAdFailure(placementId, strategyItem, type, error, errorCallback, shouldFail)
                return false
            }
        }
        return true
    }

    /**
     * Same shape as checkTotalActiveDays but compares consecutive_active_days, 0 when there is no
     * login response, against streakActiveDays, and fails with 10000022.
     */
    fun checkStreakActiveDays(placementId: String, strategyItem: AdStrategyItem?, env: AdCondConfig, type: AdType, errorCallback: ((String, AdErrorCode) -> Unit)?, shouldFail: Boolean): Boolean {
        val streakDays = env.streakActiveDays
        if (streakDays > 0) {
            val currentDays = LoginManager.loginResponse?.consecutive_active_days ?: 0
            val condOp = env.getOperator(StringDecryptor.decrypt("", ""))

            if (!condOp.matches(currentDays, streakDays)) {
                val msg = StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + currentDays + StringDecryptor.decrypt("", "") + condOp.symbol + streakDays
                Logger2.logDebug(Logger2.sdkLogTag, msg)
                val error = AdErrorCode.fromCode(10000022)
                notifyAdFailure(placementId, strategyItem, type, error, errorCallback, shouldFail)
                return false
            }
        }
        return true
    }

    /**
     * A condition that is off when configValue is 0 or less. When currentValue is null, the check
     * only logs and passes, so an unknown metric never blocks a show. A failed match reports
     * errorCode with isInterstitial fixed to true; all callers in this object are interstitial
     * checks.
     */
    fun checkOptionalDoubleCond(placementId: String, strategyItem: AdStrategyItem?, type: AdType, labelName: String, op: AdCondOperator, configValue: Double, currentValue: Double?, errorCode: Int, errorCallback: ((String, AdErrorCode) -> Unit)?): Boolean {
        if (configValue > 0.0) {
            if (currentValue == null) {
                val msg = StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + labelName + StringDecryptor.decrypt("", "")
                Logger2.logDebug(Logger2.sdkLogTag, msg)
            } else if (!op.matches(currentValue, configValue)) {
                val msg = StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + labelName + StringDecryptor.decrypt("", "") + currentValue + StringDecryptor.decrypt("", "") + op.symbol + configValue
                Logger2.logDebug(Logger2.sdkLogTag, msg)
                val error = AdErrorCode.fromCode(errorCode)
                notifyAdFailure(placementId, strategyItem, type, error, errorCallback, true)
                return false
            }
        }
        return true
    }

    /**
     * Daily show-count gate. The limit falls back to 9999 when the strategy omits it, and a limit
     * of 0 or less turns the check off. shouldBlock only chooses error or debug logging, while
     * shouldFail is forwarded as isInterstitial. A failed match reports 10000009.
     */
    fun checkAdCondition(placementId: String, strategyItem: AdStrategyItem?, env: AdCondConfig, type: AdType, errorCallback: ((String, AdErrorCode) -> Unit)?, shouldFail: Boolean, shouldBlock: Boolean): Boolean {
        val limitKey = StringDecryptor.decrypt("", "") + placementId
        val currentAdCount = KeyValueStore.getDailyCount(limitKey)
        val adCountLimit = env.getInt(StringDecryptor.decrypt("", ""), 9999)

        if (adCountLimit > 0) {
            val condOp = env.getOperator(StringDecryptor.decrypt("", ""))
            if (!condOp.matches(currentAdCount, adCountLimit)) {
                val msg = StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + currentAdCount + StringDecryptor.decrypt("", "") + condOp.symbol + adCountLimit
                if (shouldBlock) {
                    Logger2.logError(Logger2.sdkLogTag, msg)
                } else {
                    Logger2.logDebug(Logger2.sdkLogTag, msg)
                }
                val error = AdErrorCode.fromCode(10000009)
                notifyAdFailure(placementId, strategyItem, type, error, errorCallback, shouldFail)
                return false
            }
        }
        return true
    }

    /**
     * These interstitial forwarders are identical; separate named functions let each check pass
     * its own function reference to notifyAdFailure and the check helpers.
     */
    fun notifyInterstitialFail(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailE(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailD(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailC(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailB(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailF(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailG(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailA(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    /**
     * Banner forwarders to onBannerShowFail, each passed by reference from one check in
     * showBanner.
     */
    fun notifyBannerFail(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
    }

    fun notifyBannerFailB(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
    }

    fun notifyBannerFailAlt(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
    }

    fun notifyBannerFailLast(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
    }

    /**
     * Native forwarders to onNativeShowFail, each passed by reference from one check in
     * showNative.
     */
    fun notifyNativeFail(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onNativeShowFail(placementId, error)
    }

    fun notifyNativeFailB(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onNativeShowFail(placementId, error)
    }

    fun notifyNativeFailC(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onNativeShowFail(placementId, error)
    }

    fun notifyNativeFailD(placementId: String, error: AdErrorCode) {
        SdkBootstrap.sdkListener?.onNativeShowFail(placementId, error)
    }

    /**
     * Runs the interstitial gating chain and dispatches one of two waterfall callbacks. For the
     * one placement id compared throughout, most rejections also clear
     * SessionTracker.isForeground. Strategy-specific checks run only when a strategy exists;
     * without one, only the block, ban, global cooldown and ad-block checks apply.
     */
    fun showInterstitial(placementId: String) {
        val strategyItem = AdConfigManager.findStrategyItem(placementId)
        // env is null exactly when there is no strategy; the strategy branch below needs both.
        val env = if (strategyItem != null) strategyItem.adCondConfig() else null
        interstitialLevel = SessionTracker.currentLevel
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + strategyItem)

        if (UserManager.shouldBlockAd()) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            notifyAdFailure(placementId, strategyItem, AdType.INTERSTITIAL, AdErrorCode.fromCode(10000023), ::notifyInterstitialFailA, true)
            return
        }

        // For ids EventTypes recognises, a missing strategy or ad_status 0 fails with 10000004.
        if (EventTypes.isKnownType(placementId) && (strategyItem == null || strategyItem.ad_status == 0)) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            if (StringDecryptor.decrypt("", "") == placementId) {
                SessionTracker.isForeground = false
            }
            val error = AdErrorCode.fromCode(10000004)
            SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
            AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), false, error.code, error.message)
            return
        }

        // Catches ad_status 0 for ids EventTypes does not recognise; this path leaves isForeground
        // alone.
        if (strategyItem != null && strategyItem.ad_status == 0) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            val error = AdErrorCode.fromCode(10000004)
            SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
            AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), false, error.code, error.message)
            return
        }

        if (MediationFacade.isAdTypeBanned(AdBanType.INSERT)) {
            val error = AdErrorCode.fromCode(10000012)
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + error.message)
            SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
            AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), false, error.code, error.message)
            if (StringDecryptor.decrypt("", "") == placementId) {
                SessionTracker.isForeground = false
            }
            return
        }

        // Global cooldown from the shared condition config: interTimeCtl must hold exactly two
        // entries, an on flag (1) and a number of seconds. The last-show time is read under a key
        // without the placement id, so the cooldown spans all interstitial placements. Example:
        // [1, 60] with the last show at 1000 s and now 1030 s gives 30 < 60 and fails with
        // 10000019. [0, 60], [1, 0] or any other length skip it.
        val interTimeCtl = AdConfigManager.getAdCondConfig().interTimeCtl
        if (interTimeCtl.size == 2) {
            val isOpen = interTimeCtl[0] == 1
            val intervalSeconds = interTimeCtl[1]
            val now = System.currentTimeMillis() / 1000
            val lastShowTime = KeyValueStore.getLong(StringDecryptor.decrypt("", ""), 0L)
            if (isOpen && intervalSeconds != 0) {
                val timeSinceLast = now - lastShowTime
                if (timeSinceLast < intervalSeconds) {
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + timeSinceLast + StringDecryptor.decrypt("", "") + intervalSeconds)
                    val error = AdErrorCode.fromCode(10000019)
                    SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
                    AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                    if (StringDecryptor.decrypt("", "") == placementId) {
                        SessionTracker.isForeground = false
                    }
                    return
                }
            }
        }

        val defaultWaterfallCount: Int
        if (strategyItem != null && env != null) {
            // Daily count first, with shouldFail true so the compared placement's foreground flag
            // is cleared on failure.
            if (!checkAdCondition(placementId, strategyItem, env, AdType.INTERSTITIAL, ::notifyInterstitialFailE, shouldFail = true, shouldBlock = false)) return

            val configLevel = env.curLevel
            val levelOp = env.getOperator(StringDecryptor.decrypt("", ""))
            if (!levelOp.matches(interstitialLevel, configLevel)) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + interstitialLevel + StringDecryptor.decrypt("", "") + levelOp.symbol + configLevel)
                notifyAdFailure(placementId, strategyItem, AdType.INTERSTITIAL, AdErrorCode.fromCode(10000005), ::notifyInterstitialFailD, true)
                return
            }

            if (!checkTotalActiveDays(placementId, strategyItem, env, AdType.INTERSTITIAL, ::notifyInterstitialFail, true)) return
            if (!checkStreakActiveDays(placementId, strategyItem, env, AdType.INTERSTITIAL, ::notifyInterstitialFailF, true)) return

            // When the cached metrics carry a tag other than formatCurrentTime(), the snapshot's
            // tag, timestamp and durationMs are reset and last-seen is set to 0 before the metrics
            // are read.
            val snapshot = PlayerMetricsProvider.cachedMetrics
            if (snapshot != null) {
                val currentDate = PlayerMetricsProvider.formatCurrentTime()
                if (snapshot.tag != currentDate) {
                    snapshot.tag = currentDate
                    snapshot.timestamp = 0L
                    snapshot.durationMs = System.currentTimeMillis()
                    PlayerMetricsProvider.updateLastSeen(0L)
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                }
            }
            val playerMetrics = PlayerMetricsProvider.metrics

            val onlineTimeKey = StringDecryptor.decrypt("", "")
            val onlineTimeOp = env.getOperator(StringDecryptor.decrypt("", ""))

            // Each of the three optional conditions uses the metric only when its ready flag is
            // set; otherwise null is passed and checkOptionalDoubleCond lets the show through.
            val onlineTimeConfig = env.yesterdayOnlineTime
            val onlineTimeCurrent = if (playerMetrics != null && playerMetrics.isOnlineReady()) playerMetrics.yesterday_online_time else null
            if (!checkOptionalDoubleCond(placementId, strategyItem, AdType.INTERSTITIAL, onlineTimeKey, onlineTimeOp, onlineTimeConfig, onlineTimeCurrent, 10000024, ::notifyInterstitialFailG)) return

            val payKey = StringDecryptor.decrypt("", "")
            val payOp = env.getOperator(StringDecryptor.decrypt("", ""))

            val payConfig = env.totalPayAmount
            val payCurrent = if (playerMetrics != null && playerMetrics.isPaymentReady()) playerMetrics.total_pay_amount else null
            if (!checkOptionalDoubleCond(placementId, strategyItem, AdType.INTERSTITIAL, payKey, payOp, payConfig, payCurrent, 10000025, ::notifyInterstitialFailC)) return

            val streakLossKey = StringDecryptor.decrypt("", "")
            val streakLossOp = env.getOperator(StringDecryptor.decrypt("", ""))

            // The loss count is an integer, widened to Double so it can share the
            // optional-condition helper.
            val streakLossConfig = env.streakLevelLoseCount.toDouble()
            val streakLossCurrent = if (playerMetrics != null && playerMetrics.isLevelReady()) playerMetrics.streak_level_lose_count?.toDouble() else null
            if (!checkOptionalDoubleCond(placementId, strategyItem, AdType.INTERSTITIAL, streakLossKey, streakLossOp, streakLossConfig, streakLossCurrent, 10000026, ::notifyInterstitialFailB)) return

            // For the one placement id matched, seconds since SessionTracker.lastActiveTime must
            // satisfy the operator against onlineTime. Integer division truncates, so 95,900 ms
            // counts as 95 s. Only that id reaches this branch, so it clears isForeground
            // directly.
            if (placementId == StringDecryptor.decrypt("", "")) {
                val onlineTimeLimit = env.onlineTime
                val timeSinceLastSession = (System.currentTimeMillis() - SessionTracker.lastActiveTime) / 1000
                val sessionOp = env.getOperator(StringDecryptor.decrypt("", ""))
                if (!sessionOp.matches(timeSinceLastSession, onlineTimeLimit)) {
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + timeSinceLastSession + StringDecryptor.decrypt("", "") + sessionOp.symbol + onlineTimeLimit)
                    val error = AdErrorCode.fromCode(10000006)
                    SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
                    AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                    SessionTracker.isForeground = false
                    return
                }
            }

            // Same level gap rule as for banners. Example: stored 5 and current 7 give a gap of 2,
            // compared with adLevelInterval; a stored 0 or a gap of 0 skips it.
            val levelIntervalKey = StringDecryptor.decrypt("", "") + placementId
            val lastLevel = KeyValueStore.getInt(levelIntervalKey, 0)
            val levelGap = abs(interstitialLevel - lastLevel)
            val configLevelInterval = env.adLevelInterval
            val levelIntervalOp = env.getOperator(StringDecryptor.decrypt("", ""))
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + lastLevel + StringDecryptor.decrypt("", "") + interstitialLevel + StringDecryptor.decrypt("", "") + levelGap)
            if (lastLevel != 0 && levelGap != 0 && !levelIntervalOp.matches(levelGap, configLevelInterval)) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + levelGap + StringDecryptor.decrypt("", "") + levelIntervalOp.symbol + configLevelInterval)
                val error = AdErrorCode.fromCode(10000008)
                SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
                AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                if (StringDecryptor.decrypt("", "") == placementId) {
                    SessionTracker.isForeground = false
                }
                return
            }

            // Per-placement impression interval in seconds, off when adImpressionInterval is 0.
            // With no stored time the default 0 makes the elapsed value the full epoch seconds.
            val now = System.currentTimeMillis() / 1000
            val lastAdShowTime = KeyValueStore.getLong(StringDecryptor.decrypt("", "") + placementId, 0L)
            val configAdInterval = env.adImpressionInterval
            val adIntervalOp = env.getOperator(StringDecryptor.decrypt("", ""))

            if (configAdInterval != 0) {
                val timeSinceLastAd = now - lastAdShowTime
                if (!adIntervalOp.matches(timeSinceLastAd, configAdInterval)) {
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + timeSinceLastAd + StringDecryptor.decrypt("", "") + adIntervalOp.symbol + configAdInterval)
                    val error = AdErrorCode.fromCode(10000007)
                    SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
                    AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                    if (StringDecryptor.decrypt("", "") == placementId) {
                        SessionTracker.isForeground = false
                    }
                    return
                }
            }

            val timesIntervalKey = StringDecryptor.decrypt("", "") + placementId
            // Same -1 sentinel as the splash counter: the first call stores 1 and skips the
            // interval check; later calls increment, store and check.
            var timesInterval = KeyValueStore.getInt(timesIntervalKey, -1)
            if (timesInterval == -1) {
                KeyValueStore.putInt(timesIntervalKey, 1)
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + timesInterval)
            } else {
                timesInterval++
                KeyValueStore.putInt(timesIntervalKey, timesInterval)
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + timesInterval)
            }

            val configTimesInterval = env.adTimesInterval
            val timesIntervalOp = env.getOperator(StringDecryptor.decrypt("", ""))
            if (timesInterval != -1 && configTimesInterval != 0 && !timesIntervalOp.matches(timesInterval, configTimesInterval)) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", "") + timesInterval + StringDecryptor.decrypt("", "") + timesIntervalOp.symbol + configTimesInterval)
                val error = AdErrorCode.fromCode(10000014)
                SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
                AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
                if (StringDecryptor.decrypt("", "") == placementId) {
                    SessionTracker.isForeground = false
                }
                return
            }

            // Waterfall count from the strategy, 5 when unset; without a strategy, 5 is used
            // directly.
            defaultWaterfallCount = env.getInt(StringDecryptor.decrypt("", ""), 5)
        } else {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            defaultWaterfallCount = 5
        }

        // The block check comes after the counters above have been written, so a blocked request
        // still advances the request counter.
        if (isAdBlocked()) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            val error = AdErrorCode.fromCode(10000002)
            if (StringDecryptor.decrypt("", "") == placementId) {
                SessionTracker.isForeground = false
            }
            SdkBootstrap.sdkListener?.onInterstitialShowFail(placementId, error)
            AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = false, code = error.code, errorMsg = error.message)
            return
        }
        // Success is recorded before dispatch, whatever the waterfall later returns.
        AnalyticsReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), isSuccess = true, code = 0, errorMsg = StringDecryptor.decrypt("", ""))

        // Placements other than the compared id load through InterstitialLoadCallback with the
        // waterfall count. The compared id goes through InterstitialShowAction with 0 and needs a
        // live activity reference.
        if (placementId != StringDecryptor.decrypt("", "")) {
            val alt = InterstitialLoadCallback(strategyItem, placementId)
            AdLoaderRegistry.reportWaterfall(AdType.INTERSTITIAL, defaultWaterfallCount, alt, true)
            return
        }

        val activity = SdkBootstrap.activityRef.get() as Activity?
        if (activity != null) {
            AdLoaderRegistry.reportWaterfall(AdType.INTERSTITIAL, 0, InterstitialShowAction(activity, placementId, strategyItem), true)
        }
    }

    /**
     * Second step of a deferred banner show. It returns quietly when the request was withdrawn,
     * which happens when removeBanner or refreshBannerShowsReset set the flag to false. It reports
     * 10000003 when no usable bid exists after the load.
     */
    fun showBannerNow(placementId: String, position: BannerPosition, strategyItem: AdStrategyItem?) {
        if (bannerShowRequests[placementId] != true) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + placementId + StringDecryptor.decrypt("", ""))
            return
        }

        val holder = AdLoaderRegistry.findBestBid(AdType.BANNER)
        if (holder != null) {
            val loader = holder.loader as BannerAdBase
            loader.position = position
            bannerHolders[placementId] = holder
            holder.startShow(placementId, strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""), BannerAdCallback())
        } else {
            val error = AdErrorCode.fromCode(10000003)
            SdkBootstrap.sdkListener?.onBannerShowFail(placementId, error)
            AnalyticsReporter.trackCodeEvent(StringDecryptor.decrypt("", ""), placementId, AdType.BANNER.typeName, error.code, error.message, StringDecryptor.decrypt("", ""), strategyItem?.strategy_id?.toString() ?: StringDecryptor.decrypt("", ""))
        }
    }

    /**
     * Posts to ThreadUtils.mainHandler so the show runs on that handler's thread, whatever thread
     * calls this.
     */
    fun scheduleBannerShow(placementId: String, position: BannerPosition, strategyItem: AdStrategyItem?) {
        ThreadUtils.mainHandler.post {
            showBannerNow(placementId, position, strategyItem)
        }
    }

    /**
     * Withdraws the placement's banner request and releases its holder. The flag is set to false
     * rather than removed, so refreshBannerShows skips the placement. The loader's label is
     * cleared before the holder leaves the map. With as?, a holder whose loader is not a
     * BannerAdBase is dropped without any loader call.
     */
    fun removeBanner(placementId: String) {
        bannerShowRequests[placementId] = false
        bannerPositions.remove(placementId)
        val holder = bannerHolders[placementId]
        if (holder != null) {
            val loader = holder.loader as? BannerAdBase
            loader?.loadBanner(placementId)
            loader?.label = ""
            bannerHolders.remove(placementId)
        }
    }

    /**
     * Native counterpart of removeBanner: marks the placement not loading, calls show and clears
     * the label on a NativeAdView2 loader, then drops the pending holder.
     */
    fun hideBanner(placementId: String) {
        loadingStates[placementId] = false
        val holder = pendingHolders[placementId]
        if (holder != null) {
            val loader = holder.loader as? NativeAdView2
            loader?.show(placementId)
            loader?.label = ""
            pendingHolders.remove(placementId)
        }
    }

    /**
     * Withdraws every banner request at once, keeping the keys but setting each to false. It then
     * clears all stored positions, releases each holder's loader in turn and empties bannerHolders
     * after the loop, so the map is not changed while iterated.
     */
    fun refreshBannerShowsReset() {
        bannerShowRequests.keys.forEach { key ->
            bannerShowRequests[key] = false
        }
        bannerPositions.clear()
        bannerHolders.forEach { (key, holder) ->
            val loader = holder.loader as? BannerAdBase
            loader?.loadBanner(key)
            loader?.label = ""
        }
        bannerHolders.clear()
    }

    /**
     * Re-issues showBanner for each placement still requested but with no showing holder, when a
     * banner bid is ready; a missing stored position becomes Bottom. showBanner runs its whole
     * gating chain again. It writes bannerShowRequests only for keys already present, which does
     * not change the map's structure during this loop.
     */
    fun refreshBannerShows() {
        for ((key, value) in bannerShowRequests) {
            if (!value) continue
            if (bannerHolders.containsKey(key)) continue
            if (AdLoaderRegistry.findBestBid(AdType.BANNER) == null) continue
            val position = bannerPositions[key] ?: BannerPosition.Bottom
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", ""))
            showBanner(key, position)
        }
    }

    /**
     * Posts a refresh only once at least one network reports SUCCESS.
     */
    fun postRefreshBanners() {
        if (!hasInitSuccess()) return
        ThreadUtils.mainHandler.post { refreshBannerShows() }
    }

    /**
     * True when any entry is SUCCESS, e.g. {a=FAIL, b=SUCCESS}; false for an empty map or when
     * none succeeded.
     */
    fun hasInitSuccess(): Boolean {
        if (initStates.isEmpty()) return false
        for ((_, state) in initStates) {
            if (state == SdkInitState.SUCCESS) return true
        }
        return false
    }

    /**
     * Marks every pending native placement as not loading, calls show and clears labels on
     * NativeAdView2 loaders, and only then empties the map, so the map is never modified while
     * being iterated.
     */
    fun clearPendingHolders() {
        for ((key, _) in pendingHolders) {
            loadingStates[key] = false
        }
        for ((key, holder) in pendingHolders) {
            val loader = holder.loader as? NativeAdView2
            loader?.show(key)
            loader?.label = ""
        }
        pendingHolders.clear()
    }

    /**
     * Returns fixed strings for an empty map, for all SUCCESS and for all FAIL. Any mix is joined
     * as key=STATE entries in insertion order: {a=SUCCESS, b=FAIL} gives a=SUCCESS and b=FAIL
     * joined by the separator.
     */
    fun buildInitSummary(): String {
        if (initStates.isEmpty()) return StringDecryptor.decrypt("", "")
        val isEmpty = initStates.isEmpty()
        var allSuccess = false
        if (!isEmpty) {
            allSuccess = initStates.all { it.value == SdkInitState.SUCCESS }
        }
        val allFail = initStates.all { it.value == SdkInitState.FAIL }
        if (allSuccess) return StringDecryptor.decrypt("", "")
        if (allFail) return StringDecryptor.decrypt("", "")
        return initStates.entries.joinToString(StringDecryptor.decrypt("", ""), transform = ::formatInitEntry)
    }

    /**
     * Uses the enum constant's name, so renaming a SdkInitState constant changes the summary text.
     */
    fun formatInitEntry(entry: Map.Entry<String, SdkInitState>): CharSequence {
        return "${entry.key}=${entry.value.name}"
    }

}
