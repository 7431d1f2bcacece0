package com.evlaLin.mediation

import android.app.Activity
import com.google.gson.Gson
import com.evlaLin.mediation.sdk.UserManager
import com.evlaLin.mediation.sdk.bean.AdCondConfig
import com.evlaLin.mediation.sdk.bean.AdConfigBean
import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.bean.DailyData
import com.evlaLin.mediation.sdk.bean.SDKConfig
import com.evlaLin.mediation.sdk.bean.adCondConfig
import com.evlaLin.mediation.sdk.enums.AdBanType
import com.evlaLin.mediation.sdk.enums.AdCondOperator
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import com.evlaLin.mediation.sdk.enums.BannerPosition
import com.evlaLin.mediation.sdk.enums.NativePosition
import com.evlaLin.mediation.sdk.enums.SdkInitState
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdManager {

    var interstitialLevel: Int = 0
    var bannerLevel: Int = 0

    val platformStates: MutableMap<String, Any> = mutableMapOf()
    val adConfigsByType: MutableMap<String, MutableList<AdConfigBean>> = mutableMapOf()
    val initStates: MutableMap<String, SdkInitState> = mutableMapOf()
    val errorMessages: MutableMap<String, String> = mutableMapOf()
    @Volatile var adBlocked = false
    @Volatile var blockStartTime = 0L
    val adBlockTimeoutMs = 3 * 60 * 1000L

    var currentAdId: String? = null
    var enabled = true

    val bannerHolders: MutableMap<String, AdHolder> = mutableMapOf()
    val bannerShowRequests: MutableMap<String, Boolean> = mutableMapOf()
    val bannerPositions: MutableMap<String, BannerPosition> = mutableMapOf()
    val loadingStates: MutableMap<String, Boolean> = mutableMapOf()
    val pendingHolders: MutableMap<String, AdHolder> = mutableMapOf()

    fun isAdBlocked(): Boolean {
        if (adBlocked) {
            val elapsed = System.currentTimeMillis() - blockStartTime
            if (elapsed > adBlockTimeoutMs) {
                AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + (adBlockTimeoutMs / 1000) + ObfuscatedStrings.decrypt("", ""))
                adBlocked = false
            }
        }
        return adBlocked
    }

    fun loadAdConfig(config: SDKConfig) {
        config.ad_config?.let { adConfig ->
            adConfigsByType.clear()
            adConfig.splashIds?.forEach {
                registerAdConfig(AdConfigBean(ObfuscatedStrings.decrypt("", ""), AdType.SPLASH, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
            adConfig.bannerIds?.forEach {
                registerAdConfig(AdConfigBean(ObfuscatedStrings.decrypt("", ""), AdType.BANNER, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
            adConfig.rewardIds?.forEach {
                registerAdConfig(AdConfigBean(ObfuscatedStrings.decrypt("", ""), AdType.REWARD, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
            adConfig.interIds?.forEach {
                registerAdConfig(AdConfigBean(ObfuscatedStrings.decrypt("", ""), AdType.INTERSTITIAL, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
            adConfig.nativeIds?.forEach {
                registerAdConfig(AdConfigBean(ObfuscatedStrings.decrypt("", ""), AdType.NATIVE, it.ad_type, it.ad_pos, it.ad_bid_floor_price ?: 0.0))
            }
        }
    }

    fun registerAdConfig(config: AdConfigBean) {
        if (!adConfigsByType.containsKey(config.type.typeName)) {
            adConfigsByType[config.type.typeName] = mutableListOf()
        }
        adConfigsByType[config.type.typeName]?.add(config)
    }

    fun showBanner(placementId: String, position: BannerPosition) {
        removeBanner(placementId)
        bannerLevel = SessionTracker.currentLevel
        var pos = when (position) {
            BannerPosition.Bottom -> ObfuscatedStrings.decrypt("", "")
            else -> ObfuscatedStrings.decrypt("", "")
        }
        val strategyItem = AdStrategyRepository.findStrategyItem(placementId)
        AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + strategyItem)

        if (UserManager.shouldBlockAd()) {
            AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            notifyAdFailure(placementId, strategyItem, AdType.BANNER, AdErrorCode.fromCode(10000023), ::notifyBannerFail, false)
            return
        }

        if (AdTypeSwitch.isAdTypeBanned(AdBanType.BANNER)) {
            val error = AdErrorCode.fromCode(10000012)
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + error.message)
            SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
            AdReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
            return
        }

        if (AdFeatureGate.isKnownType(placementId) && (strategyItem == null || strategyItem.ad_status == 0)) {
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            val error = AdErrorCode.fromCode(10000004)
            SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
            AdReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
            return
        }

        if (strategyItem != null) {
            val env = adCondConfig(strategyItem)
            if (!checkTotalActiveDays(placementId, strategyItem, env, AdType.BANNER, ::notifyBannerFailB, false)
                || !checkStreakActiveDays(placementId, strategyItem, env, AdType.BANNER, ::notifyBannerFailAlt, false)) return
            if (!env.getBoolean(ObfuscatedStrings.decrypt("", "")) && ScreenUtils.isLongScreen(SdkListenerHolder.activityRef.get() as Activity?)) {
                AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
                val error = AdErrorCode.fromCode(10000013)
                SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
                AdReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                return
            }
            val configLevel = env.curLevel
            val levelOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))
            if (!levelOp.matches(bannerLevel, configLevel)) {
                AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + bannerLevel + ObfuscatedStrings.decrypt("", "") + levelOp.symbol + configLevel)
                val error = AdErrorCode.fromCode(10000005)
                SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
                AdReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                return
            }
            val lastInterstitialLevel = KeyValueStore.getInt(ObfuscatedStrings.decrypt("", "") + placementId, 0)
            val levelGap = abs(bannerLevel - lastInterstitialLevel)
            val configInterval = env.adLevelInterval
            val startupOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))
            if (lastInterstitialLevel != 0 && levelGap != 0 && !startupOp.matches(levelGap, configInterval)) {
                AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + levelGap + ObfuscatedStrings.decrypt("", "") + startupOp.symbol + configInterval)
                val error = AdErrorCode.fromCode(10000008)
                SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
                AdReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                return
            }

            if (!checkAdCondition(placementId, strategyItem, env, AdType.BANNER, ::notifyBannerFailLast, shouldFail = false, shouldBlock = true)) return

            env.getStringList(ObfuscatedStrings.decrypt("", "")).firstOrNull()?.let {
                pos = it
            }
        } else {
            if (AdTypeSwitch.longScreenBannerBlocks.getOrDefault(placementId, false) && ScreenUtils.isLongScreen(SdkListenerHolder.activityRef.get() as Activity?)) {
                AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
                val error = AdErrorCode.fromCode(10000013)
                SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
                AdReporter.trackResultEvent(placementId, AdType.BANNER.typeName, ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                return
            }
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
        }

        val bannerPosition = when (pos) {
            ObfuscatedStrings.decrypt("", "") -> BannerPosition.Bottom
            ObfuscatedStrings.decrypt("", "") -> BannerPosition.Top
            else -> BannerPosition.Center
        }

        AdReporter.trackResultEvent(placementId, AdType.BANNER.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = true, code = 0, errorStr = ObfuscatedStrings.decrypt("", ""))

        if (hasInitSuccess()) {
            bannerShowRequests[placementId] = true
            bannerPositions[placementId] = bannerPosition
            val holder = AdLoaderRegistry.findBestBid(AdType.BANNER)
            if (holder != null) {
                val loader = holder.loader as BannerAd2
                loader.position = bannerPosition
                bannerHolders[placementId] = holder
                holder.startShow(placementId, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), object : BannerWaterfallAdTask.Callback {
                    override fun onHideSelf(placementId: String) {}
                    override fun onAdClicked(placementId: String, adName: String, adType: String) {}
                    override fun onAdTimeout(placementId: String, adType: String) {}
                    override fun onAdVideoStart(placementId: String, adName: String, adType: String) {}
                    override fun onAdVideoEnd(placementId: String, adName: String, adType: String) {}
                    override fun onAdLimit(placementId: String) {}
                    override fun onAdClose(placementId: String, adName: String, adType: String) {}
                    override fun onAdReward(placementId: String, adName: String, adType: String) {}
                    override fun onAdVideoError(placementId: String, adName: String, adType: String, message: String?) {}
                    override fun onAdShowed(placementId: String, adName: String, adType: String) {
                    }
                })
            } else {
                AdLoaderRegistry.loadAds(AdType.BANNER.typeName) { scheduleBannerShow(placementId, bannerPosition, strategyItem) }
            }
        } else {
            val error = resolveInitError()
            SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
            AdReporter.trackCodeEvent(ObfuscatedStrings.decrypt("", ""), placementId, AdType.BANNER.typeName, error.code, error.message, ObfuscatedStrings.decrypt("", ""), strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""))
        }
    }

    fun notifyAdFailure(placementId: String, strategyItem: AdStrategyItem?, type: AdType, error: AdErrorCode, errorCallback: ((String, AdErrorCode) -> Unit)?, isInterstitial: Boolean) {
        errorCallback?.invoke(placementId, error)
        AdReporter.trackResultEvent(placementId, type.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
        if (isInterstitial && ObfuscatedStrings.decrypt("", "") == placementId) {
            SessionTracker.blockFlag = false
        }
    }

    fun showNative(placementId: String, position: NativePosition, width: Int, height: Int) {
        hideBanner(placementId)
        var nativePosition = position
        var nativeWidth = width
        var nativeHeight = height
        val strategyItem = AdStrategyRepository.findStrategyItem(placementId)
        AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + strategyItem)

        if (UserManager.shouldBlockAd()) {
            AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            notifyAdFailure(placementId, strategyItem, AdType.NATIVE, AdErrorCode.fromCode(10000023), ::notifyNativeFail, false)
            return
        }

        if (AdFeatureGate.isKnownType(placementId) && (strategyItem == null || strategyItem.ad_status == 0)) {
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            val error = AdErrorCode.fromCode(10000004)
            SdkListenerHolder.sdkListener?.onNativeShowFail(placementId, error)
            return
        }

        if (AdTypeSwitch.isAdTypeBanned(AdBanType.NATIVE)) {
            val error = AdErrorCode.fromCode(10000012)
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + error.message)
            SdkListenerHolder.sdkListener?.onNativeShowFail(placementId, error)
            AdReporter.trackResultEvent(placementId, AdType.NATIVE.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
            return
        }

        if (strategyItem != null) {
            val env = adCondConfig(strategyItem)
            if (!checkTotalActiveDays(placementId, strategyItem, env, AdType.NATIVE, ::notifyNativeFailB, false)
                || !checkStreakActiveDays(placementId, strategyItem, env, AdType.NATIVE, ::notifyNativeFailC, false)) return
            if (!checkAdCondition(placementId, strategyItem, env, AdType.NATIVE, ::notifyNativeFailD, shouldFail = false, shouldBlock = false)) return
            if (placementId == ObfuscatedStrings.decrypt("", "")) {
                val pos = env.getStringList(ObfuscatedStrings.decrypt("", "")).firstOrNull() ?: ObfuscatedStrings.decrypt("", "")
                nativePosition = if (pos == ObfuscatedStrings.decrypt("", "")) NativePosition.Bottom else NativePosition.TOP
                nativeWidth = env.getInt(ObfuscatedStrings.decrypt("", ""), 0)
                nativeHeight = env.getInt(ObfuscatedStrings.decrypt("", ""), 0)
            }
        } else {
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
        }
        AdReporter.trackResultEvent(placementId, AdType.NATIVE.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = true, code = 0, errorStr = ObfuscatedStrings.decrypt("", ""))
        AdLoaderRegistry.reportWaterfall(AdType.NATIVE, 0, NativeShowTask(placementId, nativePosition, nativeWidth, nativeHeight, strategyItem), true)
    }

    fun resolveInitError(): AdErrorCode {
        val errorPair = initStates.entries.find { it.value == SdkInitState.FAIL }
        if (errorPair != null) {
            val message = errorMessages[errorPair.key] ?: ObfuscatedStrings.decrypt("", "")
            val formattedMsg = String.format(AdErrorCode.fromCode(10000018).message, errorPair.key + ObfuscatedStrings.decrypt("", "") + message)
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

    fun showSplash(placementId: String, bypassWhitelist: Boolean) {
        val act = SdkListenerHolder.activityRef.get() as Activity?
        if (act != null && !act.isFinishing && !act.isDestroyed) {
            val strategyItem = AdStrategyRepository.findStrategyItem(placementId)
            if (strategyItem == null && !bypassWhitelist) {
                CoroutineScope(Dispatchers.Main).launch {
                    val alt = SplashLoadTask(placementId, null)
                    alt.run()
                }
                return
            }
            AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + strategyItem)

            if (UserManager.shouldBlockAd()) {
                AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
                notifyAdFailure(placementId, strategyItem, AdType.SPLASH, AdErrorCode.fromCode(10000023), null, false)
                return
            }

            if (strategyItem == null || strategyItem.ad_status == 0) {
                AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
                return
            }

            val env = adCondConfig(strategyItem)
            if (AdTypeSwitch.isAdTypeBanned(AdBanType.SPLASH)) {
                val error = AdErrorCode.fromCode(10000012)
                AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + error.message)
                AdReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                return
            }

            val dailyCount = KeyValueStore.getDailyCount(ObfuscatedStrings.decrypt("", "") + placementId)
            if (checkAdCondition(placementId, strategyItem, env, AdType.SPLASH, null, shouldFail = false, shouldBlock = false)) {
                val key = ObfuscatedStrings.decrypt("", "") + placementId
                val newCount = KeyValueStore.getDailyCount(key) + 1
                val todayDate = DateProvider.formatDateTime()
                val dataKey = KeyValueStore.dailyDataKey
                val jsonStr = KeyValueStore.getString(dataKey, "")
                var dailyData = if (jsonStr.isNotEmpty()) Gson().fromJson(jsonStr, DailyData::class.java) else null

                if (dailyData == null || todayDate != dailyData.date) {
                    dailyData = DailyData(todayDate, mutableMapOf())
                    KeyValueStore.putString(dataKey, Gson().toJson(dailyData))
                }

                dailyData.timesMap[key] = newCount
                KeyValueStore.putString(dataKey, Gson().toJson(dailyData))

                AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + newCount)

                if (isAdBlocked()) {
                    AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", ""))
                    val error = AdErrorCode.fromCode(10000002)
                    AdReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), false, error.code, error.message)
                    return
                }

                if (!checkTotalActiveDays(placementId, strategyItem, env, AdType.SPLASH, null, false)) return
                if (!checkStreakActiveDays(placementId, strategyItem, env, AdType.SPLASH, null, false)) return

                val configInterval = env.adDayInterval
                val daysSinceFirstLogin = LoginManager.daysSinceFirstLogin
                val op = env.getOperator(ObfuscatedStrings.decrypt("", ""))
                if (!op.matches(daysSinceFirstLogin, configInterval)) {
                    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + daysSinceFirstLogin + ObfuscatedStrings.decrypt("", "") + op.symbol + configInterval)
                    val error = AdErrorCode.fromCode(10000015)
                    AdReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), false, error.code, error.message)
                    return
                }

                val launchTimes = env.launchTimes
                val triggerOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))
                if (!triggerOp.matches(newCount, launchTimes)) {
                    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + newCount + ObfuscatedStrings.decrypt("", "") + triggerOp.symbol + launchTimes)
                    val error = AdErrorCode.fromCode(10000011)
                    AdReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                    return
                }

                val reqTimesKey = ObfuscatedStrings.decrypt("", "") + placementId
                var reqTimes = KeyValueStore.getInt(reqTimesKey, -1)

                if (reqTimes == -1) {
                    KeyValueStore.putInt(reqTimesKey, 1)
                    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + reqTimes)
                } else {
                    reqTimes++
                    KeyValueStore.putInt(reqTimesKey, reqTimes)
                    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + reqTimes)
                }

                val configAdTimesInterval = env.adTimesInterval
                val adTimesIntervalOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))
                if (reqTimes != -1 && configAdTimesInterval != 0 && !adTimesIntervalOp.matches(reqTimes, configAdTimesInterval)) {
                    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + reqTimes + ObfuscatedStrings.decrypt("", "") + adTimesIntervalOp.symbol + configAdTimesInterval)
                    val error = AdErrorCode.fromCode(10000014)
                    AdReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                    return
                }

                AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + newCount + ObfuscatedStrings.decrypt("", "") + dailyCount)

                AdReporter.trackResultEvent(placementId, AdType.SPLASH.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = true, code = 0, errorStr = ObfuscatedStrings.decrypt("", ""))

                val maxAttempts = env.getInt(ObfuscatedStrings.decrypt("", ""), 5)
                AdLoaderRegistry.reportWaterfall(AdType.SPLASH, maxAttempts, AdShowTask(placementId, strategyItem), true)
            }
        } else {
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", ""))
        }
    }

    fun checkTotalActiveDays(placementId: String, strategyItem: AdStrategyItem?, env: AdCondConfig, type: AdType, errorCallback: ((String, AdErrorCode) -> Unit)?, shouldFail: Boolean): Boolean {
        val activeDays = env.totalActiveDays
        if (activeDays > 0) {
            val currentDays = LoginManager.loginResponse?.login_distribution?.sum() ?: 0
            val condOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))

            if (!condOp.matches(currentDays, activeDays)) {
                val msg = ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + currentDays + ObfuscatedStrings.decrypt("", "") + condOp.symbol + activeDays
                AppLog.logDebug(AppLog.sdkLogTag, msg)
                val error = AdErrorCode.fromCode(10000021)
                notifyAdFailure(placementId, strategyItem, type, error, errorCallback, shouldFail)
                return false
            }
        }
        return true
    }

    fun checkStreakActiveDays(placementId: String, strategyItem: AdStrategyItem?, env: AdCondConfig, type: AdType, errorCallback: ((String, AdErrorCode) -> Unit)?, shouldFail: Boolean): Boolean {
        val streakDays = env.streakActiveDays
        if (streakDays > 0) {
            val currentDays = LoginManager.loginResponse?.consecutive_active_days ?: 0
            val condOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))

            if (!condOp.matches(currentDays, streakDays)) {
                val msg = ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + currentDays + ObfuscatedStrings.decrypt("", "") + condOp.symbol + streakDays
                AppLog.logDebug(AppLog.sdkLogTag, msg)
                val error = AdErrorCode.fromCode(10000022)
                notifyAdFailure(placementId, strategyItem, type, error, errorCallback, shouldFail)
                return false
            }
        }
        return true
    }

    fun checkOptionalDoubleCond(placementId: String, strategyItem: AdStrategyItem?, type: AdType, labelName: String, op: AdCondOperator, configValue: Double, currentValue: Double?, errorCode: Int, errorCallback: ((String, AdErrorCode) -> Unit)?): Boolean {
        if (configValue > 0.0) {
            if (currentValue == null) {
                val msg = ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + labelName + ObfuscatedStrings.decrypt("", "")
                AppLog.logDebug(AppLog.sdkLogTag, msg)
            } else if (!op.matches(currentValue, configValue)) {
                val msg = ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + labelName + ObfuscatedStrings.decrypt("", "") + currentValue + ObfuscatedStrings.decrypt("", "") + op.symbol + configValue
                AppLog.logDebug(AppLog.sdkLogTag, msg)
                val error = AdErrorCode.fromCode(errorCode)
                notifyAdFailure(placementId, strategyItem, type, error, errorCallback, true)
                return false
            }
        }
        return true
    }

    fun checkAdCondition(placementId: String, strategyItem: AdStrategyItem?, env: AdCondConfig, type: AdType, errorCallback: ((String, AdErrorCode) -> Unit)?, shouldFail: Boolean, shouldBlock: Boolean): Boolean {
        val limitKey = ObfuscatedStrings.decrypt("", "") + placementId
        val currentAdCount = KeyValueStore.getDailyCount(limitKey)
        val adCountLimit = env.getInt(ObfuscatedStrings.decrypt("", ""), 9999)

        if (adCountLimit > 0) {
            val condOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))
            if (!condOp.matches(currentAdCount, adCountLimit)) {
                val msg = ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + currentAdCount + ObfuscatedStrings.decrypt("", "") + condOp.symbol + adCountLimit
                if (shouldBlock) {
                    AppLog.logError(AppLog.sdkLogTag, msg)
                } else {
                    AppLog.logDebug(AppLog.sdkLogTag, msg)
                }
                val error = AdErrorCode.fromCode(10000009)
                notifyAdFailure(placementId, strategyItem, type, error, errorCallback, shouldFail)
                return false
            }
        }
        return true
    }

    fun notifyInterstitialFail(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailE(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailD(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailC(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailB(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailF(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailG(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyInterstitialFailA(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
    }

    fun notifyBannerFail(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
    }

    fun notifyBannerFailB(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
    }

    fun notifyBannerFailAlt(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
    }

    fun notifyBannerFailLast(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
    }

    fun notifyNativeFail(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onNativeShowFail(placementId, error)
    }

    fun notifyNativeFailB(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onNativeShowFail(placementId, error)
    }

    fun notifyNativeFailC(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onNativeShowFail(placementId, error)
    }

    fun notifyNativeFailD(placementId: String, error: AdErrorCode) {
        SdkListenerHolder.sdkListener?.onNativeShowFail(placementId, error)
    }

    fun showInterstitial(placementId: String) {
        val strategyItem = AdStrategyRepository.findStrategyItem(placementId)
        val env = if (strategyItem != null) adCondConfig(strategyItem) else null
        interstitialLevel = SessionTracker.currentLevel
        AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + strategyItem)

        if (UserManager.shouldBlockAd()) {
            AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            notifyAdFailure(placementId, strategyItem, AdType.INTERSTITIAL, AdErrorCode.fromCode(10000023), ::notifyInterstitialFailA, true)
            return
        }

        if (AdFeatureGate.isKnownType(placementId) && (strategyItem == null || strategyItem.ad_status == 0)) {
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            if (ObfuscatedStrings.decrypt("", "") == placementId) {
                SessionTracker.blockFlag = false
            }
            val error = AdErrorCode.fromCode(10000004)
            SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
            AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), false, error.code, error.message)
            return
        }

        if (strategyItem != null && strategyItem.ad_status == 0) {
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            val error = AdErrorCode.fromCode(10000004)
            SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
            AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), false, error.code, error.message)
            return
        }

        if (AdTypeSwitch.isAdTypeBanned(AdBanType.INSERT)) {
            val error = AdErrorCode.fromCode(10000012)
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + error.message)
            SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
            AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), false, error.code, error.message)
            if (ObfuscatedStrings.decrypt("", "") == placementId) {
                SessionTracker.blockFlag = false
            }
            return
        }

        val interTimeCtl = AdStrategyRepository.getAdCondConfig().interTimeCtl
        if (interTimeCtl.size == 2) {
            val isOpen = interTimeCtl[0] == 1
            val intervalSeconds = interTimeCtl[1]
            val now = System.currentTimeMillis() / 1000
            val lastShowTime = KeyValueStore.getLong(ObfuscatedStrings.decrypt("", ""), 0L)
            if (isOpen && intervalSeconds != 0) {
                val timeSinceLast = now - lastShowTime
                if (timeSinceLast < intervalSeconds) {
                    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + timeSinceLast + ObfuscatedStrings.decrypt("", "") + intervalSeconds)
                    val error = AdErrorCode.fromCode(10000019)
                    SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
                    AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                    if (ObfuscatedStrings.decrypt("", "") == placementId) {
                        SessionTracker.blockFlag = false
                    }
                    return
                }
            }
        }

        val defaultWaterfallCount: Int
        if (strategyItem != null && env != null) {
            if (!checkAdCondition(placementId, strategyItem, env, AdType.INTERSTITIAL, ::notifyInterstitialFailE, shouldFail = true, shouldBlock = false)) return

            val configLevel = env.curLevel
            val levelOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))
            if (!levelOp.matches(interstitialLevel, configLevel)) {
                AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + interstitialLevel + ObfuscatedStrings.decrypt("", "") + levelOp.symbol + configLevel)
                notifyAdFailure(placementId, strategyItem, AdType.INTERSTITIAL, AdErrorCode.fromCode(10000005), ::notifyInterstitialFailD, true)
                return
            }

            if (!checkTotalActiveDays(placementId, strategyItem, env, AdType.INTERSTITIAL, ::notifyInterstitialFail, true)) return
            if (!checkStreakActiveDays(placementId, strategyItem, env, AdType.INTERSTITIAL, ::notifyInterstitialFailF, true)) return

            val todayStart = PlayerMetricsProvider.lastUpdatedHolder
            if (todayStart != null) {
                val currentDate = PlayerMetricsProvider.formatCurrentTime()
                if (todayStart.date != currentDate) {
                    todayStart.date = currentDate
                    todayStart.count = 0L
                    todayStart.lastTime = System.currentTimeMillis()
                    PlayerMetricsProvider.updateLastSeen(0L)
                    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", ""))
                }
            }
            val playerMetrics = PlayerMetricsProvider.metrics

            val onlineTimeKey = ObfuscatedStrings.decrypt("", "")
            val onlineTimeOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))

            val onlineTimeConfig = env.yesterdayOnlineTime
            val onlineTimeCurrent = if (playerMetrics != null && playerMetrics.isOnlineReady()) playerMetrics.yesterday_online_time else null
            if (!checkOptionalDoubleCond(placementId, strategyItem, AdType.INTERSTITIAL, onlineTimeKey, onlineTimeOp, onlineTimeConfig, onlineTimeCurrent, 10000024, ::notifyInterstitialFailG)) return

            val payKey = ObfuscatedStrings.decrypt("", "")
            val payOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))

            val payConfig = env.totalPayAmount
            val payCurrent = if (playerMetrics != null && playerMetrics.isPaymentReady()) playerMetrics.total_pay_amount else null
            if (!checkOptionalDoubleCond(placementId, strategyItem, AdType.INTERSTITIAL, payKey, payOp, payConfig, payCurrent, 10000025, ::notifyInterstitialFailC)) return

            val streakLossKey = ObfuscatedStrings.decrypt("", "")
            val streakLossOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))

            val streakLossConfig = env.streakLevelLoseCount
            val streakLossCurrent = if (playerMetrics != null && playerMetrics.isLevelReady()) playerMetrics.streak_level_lose_count?.toDouble() else null
            if (!checkOptionalDoubleCond(placementId, strategyItem, AdType.INTERSTITIAL, streakLossKey, streakLossOp, streakLossConfig, streakLossCurrent, 10000026, ::notifyInterstitialFailB)) return

            if (placementId == ObfuscatedStrings.decrypt("", "")) {
                val onlineTimeLimit = env.onlineTime
                val timeSinceLastSession = (System.currentTimeMillis() - SessionTracker.lastActiveTime) / 1000
                val sessionOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))
                if (!sessionOp.matches(timeSinceLastSession, onlineTimeLimit)) {
                    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + timeSinceLastSession + ObfuscatedStrings.decrypt("", "") + sessionOp.symbol + onlineTimeLimit)
                    val error = AdErrorCode.fromCode(10000006)
                    SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
                    AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                    SessionTracker.blockFlag = false
                    return
                }
            }

            val levelIntervalKey = ObfuscatedStrings.decrypt("", "") + placementId
            val lastLevel = KeyValueStore.getInt(levelIntervalKey, 0)
            val levelGap = abs(interstitialLevel - lastLevel)
            val configLevelInterval = env.adLevelInterval
            val levelIntervalOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))
            AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + lastLevel + ObfuscatedStrings.decrypt("", "") + interstitialLevel + ObfuscatedStrings.decrypt("", "") + levelGap)
            if (lastLevel != 0 && levelGap != 0 && !levelIntervalOp.matches(levelGap, configLevelInterval)) {
                AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + levelGap + ObfuscatedStrings.decrypt("", "") + levelIntervalOp.symbol + configLevelInterval)
                val error = AdErrorCode.fromCode(10000008)
                SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
                AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                if (ObfuscatedStrings.decrypt("", "") == placementId) {
                    SessionTracker.blockFlag = false
                }
                return
            }

            val now = System.currentTimeMillis() / 1000
            val lastAdShowTime = KeyValueStore.getLong(ObfuscatedStrings.decrypt("", "") + placementId, 0L)
            val configAdInterval = env.adImpressionInterval
            val adIntervalOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))

            if (configAdInterval != 0) {
                val timeSinceLastAd = now - lastAdShowTime
                if (!adIntervalOp.matches(timeSinceLastAd, configAdInterval)) {
                    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + timeSinceLastAd + ObfuscatedStrings.decrypt("", "") + adIntervalOp.symbol + configAdInterval)
                    val error = AdErrorCode.fromCode(10000007)
                    SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
                    AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                    if (ObfuscatedStrings.decrypt("", "") == placementId) {
                        SessionTracker.blockFlag = false
                    }
                    return
                }
            }

            val timesIntervalKey = ObfuscatedStrings.decrypt("", "") + placementId
            var timesInterval = KeyValueStore.getInt(timesIntervalKey, -1)
            if (timesInterval == -1) {
                KeyValueStore.putInt(timesIntervalKey, 1)
                AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + timesInterval)
            } else {
                timesInterval++
                KeyValueStore.putInt(timesIntervalKey, timesInterval)
                AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + timesInterval)
            }

            val configTimesInterval = env.adTimesInterval
            val timesIntervalOp = env.getOperator(ObfuscatedStrings.decrypt("", ""))
            if (timesInterval != -1 && configTimesInterval != 0 && !timesIntervalOp.matches(timesInterval, configTimesInterval)) {
                AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", "") + timesInterval + ObfuscatedStrings.decrypt("", "") + timesIntervalOp.symbol + configTimesInterval)
                val error = AdErrorCode.fromCode(10000014)
                SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
                AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
                if (ObfuscatedStrings.decrypt("", "") == placementId) {
                    SessionTracker.blockFlag = false
                }
                return
            }

            defaultWaterfallCount = env.getInt(ObfuscatedStrings.decrypt("", ""), 5)
        } else {
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            defaultWaterfallCount = 5
        }

        if (isAdBlocked()) {
            AppLog.logError(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            val error = AdErrorCode.fromCode(10000002)
            if (ObfuscatedStrings.decrypt("", "") == placementId) {
                SessionTracker.blockFlag = false
            }
            SdkListenerHolder.sdkListener?.onInterstitialShowFail(placementId, error)
            AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = false, code = error.code, errorStr = error.message)
            return
        }
        AdReporter.trackResultEvent(placementId, AdType.INTERSTITIAL.typeName, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), successful = true, code = 0, errorStr = ObfuscatedStrings.decrypt("", ""))

        if (placementId != ObfuscatedStrings.decrypt("", "")) {
            val alt = InterstitialLoadTask(strategyItem, placementId)
            AdLoaderRegistry.reportWaterfall(AdType.INTERSTITIAL, defaultWaterfallCount, alt, true)
            return
        }

        val activity = SdkListenerHolder.activityRef.get() as Activity?
        if (activity != null) {
            AdLoaderRegistry.reportWaterfall(AdType.INTERSTITIAL, 0, InterstitialShowTask(activity, placementId, strategyItem), true)
        }
    }

    fun showBannerNow(placementId: String, position: BannerPosition, strategyItem: AdStrategyItem?) {
        if (bannerShowRequests[placementId] != true) {
            AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + placementId + ObfuscatedStrings.decrypt("", ""))
            return
        }

        val holder = AdLoaderRegistry.findBestBid(AdType.BANNER)
        if (holder != null) {
            val loader = holder.loader as BannerAd2
            loader.position = position
            bannerHolders[placementId] = holder
            holder.startShow(placementId, strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""), object : BannerWaterfallAdTask.Callback {
                override fun onHideSelf(placementId: String) {}
                override fun onAdClicked(placementId: String, adName: String, adType: String) {}
                override fun onAdTimeout(placementId: String, adType: String) {}
                override fun onAdVideoStart(placementId: String, adName: String, adType: String) {}
                override fun onAdVideoEnd(placementId: String, adName: String, adType: String) {}
                override fun onAdLimit(placementId: String) {}
                override fun onAdClose(placementId: String, adName: String, adType: String) {}
                override fun onAdReward(placementId: String, adName: String, adType: String) {}
                override fun onAdVideoError(placementId: String, adName: String, adType: String, message: String?) {}
                override fun onAdShowed(placementId: String, adName: String, adType: String) {
                }
            })
        } else {
            val error = AdErrorCode.fromCode(10000003)
            SdkListenerHolder.sdkListener?.onBannerShowFail(placementId, error)
            AdReporter.trackCodeEvent(ObfuscatedStrings.decrypt("", ""), placementId, AdType.BANNER.typeName, error.code, error.message, ObfuscatedStrings.decrypt("", ""), strategyItem?.strategy_id?.toString() ?: ObfuscatedStrings.decrypt("", ""))
        }
    }

    fun scheduleBannerShow(placementId: String, position: BannerPosition, strategyItem: AdStrategyItem?) {
        MainThreadRunner.post {
            showBannerNow(placementId, position, strategyItem)
        }
    }

    fun removeBanner(placementId: String) {
        bannerShowRequests[placementId] = false
        bannerPositions.remove(placementId)
        val holder = bannerHolders[placementId]
        if (holder != null) {
            val loader = holder.loader as? BannerAd2
            loader?.show(placementId)
            loader?.label = ""
            bannerHolders.remove(placementId)
        }
    }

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

    fun refreshBannerShowsReset() {
        bannerShowRequests.keys.forEach { key ->
            bannerShowRequests[key] = false
        }
        bannerPositions.clear()
        bannerHolders.forEach { (key, holder) ->
            val loader = holder.loader as? BannerAd2
            loader?.show(key)
            loader?.label = ""
        }
        bannerHolders.clear()
    }

    fun refreshBannerShows() {
        for ((key, value) in bannerShowRequests) {
            if (!value) continue
            if (bannerHolders.containsKey(key)) continue
            if (AdLoaderRegistry.findBestBid(AdType.BANNER) == null) continue
            val position = bannerPositions[key] ?: BannerPosition.Bottom
            AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", "") + key + ObfuscatedStrings.decrypt("", ""))
            showBanner(key, position)
        }
    }

    fun postRefreshBanners() {
        if (!hasInitSuccess()) return
        MainThreadRunner.post { refreshBannerShows() }
    }

    fun hasInitSuccess(): Boolean {
        if (initStates.isEmpty()) return false
        for ((_, state) in initStates) {
            if (state == SdkInitState.SUCCESS) return true
        }
        return false
    }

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

    fun buildInitSummary(): String {
        if (initStates.isEmpty()) return ObfuscatedStrings.decrypt("", "")
        val isEmpty = initStates.isEmpty()
        var allSuccess = false
        if (!isEmpty) {
            allSuccess = initStates.all { it.value == SdkInitState.SUCCESS }
        }
        val allFail = initStates.all { it.value == SdkInitState.FAIL }
        if (allSuccess) return ObfuscatedStrings.decrypt("", "")
        if (allFail) return ObfuscatedStrings.decrypt("", "")
        return initStates.entries.joinToString(ObfuscatedStrings.decrypt("", ""), transform = ::formatInitEntry)
    }

    fun formatInitEntry(entry: Map.Entry<String, SdkInitState>): CharSequence {
        return "${entry.key}=${entry.value.name}"
    }

}
