package com.evlaLin.mediation

import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.gson.Gson
import com.evlaLin.mediation.sdk.bean.DailyData
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import java.util.LinkedHashMap
import org.json.JSONException
import org.json.JSONObject

class AdEventDispatcher(val adSession: AdUnit) : AdEventListener {

    override fun onAdEvent(adType: String, adSource: String, adRevenue: Double) {
        Logger2.logDebug(CipherAppend.appendText("", "", CipherAppend.appendText("", "", StringBuilder().append(adSession.buildKey()), adType), adSource).append(StringCipher.decode("", "")).append(adRevenue).toString())
        val business = adSession.config.business
        val adFormat = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        val lastReason = adSession.lastReason
        AdParamValidator.validateArgs(adFormat, CipherConcat.wrap("", "", adType, "", ""), "", "", adUnitId)
        Event.build(StringCipher.decode("", "")).copy(adType = business, adFormat = adFormat, adAction = adType, adPlacement = lastReason, adUnitId = adUnitId, adPlatform = adSource, adValue = adRevenue).sendEvent()
        if (AnalyticsReporter.debugMode) {
            try {
                val props = JSONObject()
                props.put(StringCipher.decode("", ""), business)
                props.put(StringCipher.decode("", ""), adType)
                props.put(StringCipher.decode("", ""), adFormat)
                props.put(StringCipher.decode("", ""), adUnitId)
                props.put(StringCipher.decode("", ""), adSource)
                props.put(StringCipher.decode("", ""), 1000 * adRevenue)
                props.put(StringCipher.decode("", ""), lastReason)
                AnalyticsReporter.getSdk()?.track(StringCipher.decode("", ""), props)
            } catch (e: JSONException) { e.printStackTrace() }
        }
    }

    override fun onAdEvent(adType: String, adSource: String, adRevenue: Double, networkFormat: String?, placement: String, impressionId: String) {
        AdParamValidator.validateArgs(adSource, CipherConcat.wrap("", "", adType, "", ""), "", "", networkFormat)
        Logger2.logDebug(CipherAppend.appendText("", "", CipherAppend.appendText("", "", StringBuilder().append(adSession.buildKey()), adType), adSource).append(StringCipher.decode("", "")).append(adRevenue).toString())
        adSession.sessionId = impressionId
        val business = adSession.config.business
        val adFormat = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        val lastReason = adSession.lastReason
        AdParamValidator.validateArgs(adFormat, CipherConcat.wrap("", "", adType, "", ""), "", "", adUnitId)
        AdParamValidator.validateArgs(impressionId, CipherConcat.wrap("", "", adSource, "", ""), "", "", lastReason)
        Event.build(StringCipher.decode("", "")).copy(adType = business, adFormat = adFormat, adAction = adType, adPlacement = lastReason, adUnitId = adUnitId, adPlatform = adSource, adValue = adRevenue).sendEvent()
        if (AnalyticsReporter.debugMode) {
            try {
                val props = JSONObject()
                props.put(StringCipher.decode("", ""), business)
                props.put(StringCipher.decode("", ""), adType)
                props.put(StringCipher.decode("", ""), adFormat)
                props.put(StringCipher.decode("", ""), adUnitId)
                props.put(StringCipher.decode("", ""), adSource)
                props.put(StringCipher.decode("", ""), 1000 * adRevenue)
                props.put(StringCipher.decode("", ""), impressionId)
                props.put(StringCipher.decode("", ""), lastReason)
                AnalyticsReporter.getSdk()?.track(StringCipher.decode("", ""), props)
            } catch (e: JSONException) { e.printStackTrace() }
        }
        adSession.callback?.onAdEvent(adType)
        adSession.slotState = null
        adSession.loader?.expired = true
        val adType2 = adSession.config.type
        if (AdType.INTERSTITIAL == adType2 || AdType.REWARDED == adType2 || AdType.SPLASH == adType2) {
            LoadingDialogManager.dismiss()
            AdManager.blockStartTime = System.currentTimeMillis()
            AdManager.adBlocked = true
        }
        val businessPrefix = CipherJoin.appendText("", "", StringBuilder(), adType)
        val dailyCount = KeyValueStore.getDailyCount(businessPrefix) + 1
        val today = DateTimeUtils.formatDateTime()
        val dailyDataKey = KeyValueStore.dailyDataKey
        val dailyJson = KeyValueStore.getString(dailyDataKey, "")
        var dailyData: DailyData? = if (dailyJson.isNotEmpty()) Gson().fromJson(dailyJson, DailyData::class.java) else null
        // start a fresh record when nothing is stored yet or the stored day is over
        if (dailyData == null || today != dailyData.date) {
            dailyData = DailyData(today, LinkedHashMap())
            KeyValueStore.putString(dailyDataKey, Gson().toJson(dailyData))
        }
        dailyData.timesMap[businessPrefix] = dailyCount
        KeyValueStore.putString(dailyDataKey, Gson().toJson(dailyData))
        val timeKey = CipherJoin.appendText("", "", StringBuilder(), adType)
        KeyValueStore.putLong(timeKey, System.currentTimeMillis() / 1000)
        KeyValueStore.putInt(StringCipher.decode("", "") + adType, 0)
        if (AdType.REWARDED == adSession.config.type || AdType.INTERSTITIAL == adSession.config.type) {
            KeyValueStore.putLong(StringCipher.decode("", ""), System.currentTimeMillis() / 1000)
        }
        val clicksKey = CipherJoin.appendText("", "", StringBuilder(), adType)
        when (adSession.config.type.ordinal) {
            0 -> {
                val adUnitId2 = adSession.config.adPosition
                AdParamValidator.validateArgs(adUnitId2, CipherConcat.wrap("", "", impressionId, "", ""), "", "", adSource)
                try {
                    val props = JSONObject()
                    props.put(StringCipher.decode("", ""), adType)
                    props.put(StringCipher.decode("", ""), 1000 * adRevenue)
                    props.put(StringCipher.decode("", ""), impressionId)
                    props.put(StringCipher.decode("", ""), adUnitId2)
                    props.put(StringCipher.decode("", ""), adSource)
                    AnalyticsReporter.getSdk()?.track(StringCipher.decode("", ""), props)
                } catch (e: JSONException) { e.printStackTrace() }
                val key = StringCipher.decode("", "")
                val level = KeyValueStore.getInt(key, 0) + 1
                KeyValueStore.putInt(StringCipher.decode("", ""), level)
                val attribution = AdjustTracker.attribution
                AdjustTracker.trackEvent(StringCipher.decode("", "") + level, null)
            }
            1 -> {
                val adUnitId2 = adSession.config.adPosition
                AdParamValidator.validateArgs(adUnitId2, CipherConcat.wrap("", "", impressionId, "", ""), "", "", adSource)
                try {
                    val props = JSONObject()
                    props.put(StringCipher.decode("", ""), adType)
                    props.put(StringCipher.decode("", ""), 1000 * adRevenue)
                    props.put(StringCipher.decode("", ""), impressionId)
                    props.put(StringCipher.decode("", ""), adUnitId2)
                    props.put(StringCipher.decode("", ""), adSource)
                    AnalyticsReporter.getSdk()?.track(StringCipher.decode("", ""), props)
                } catch (e: JSONException) { e.printStackTrace() }
                val prevLevel = AdManager.interstitialLevel
                Logger2.logDebug(CipherAppend.appendText("", "", StringBuilder(), adType).append(StringCipher.decode("", "")).append(prevLevel).toString())
                KeyValueStore.putInt(clicksKey, prevLevel)
            }
            2 -> {
                val adUnitId2 = adSession.config.adPosition
                AdParamValidator.validateArgs(adUnitId2, CipherConcat.wrap("", "", impressionId, "", ""), "", "", adSource)
                try {
                    val props = JSONObject()
                    props.put(StringCipher.decode("", ""), adType)
                    props.put(StringCipher.decode("", ""), 1000 * adRevenue)
                    props.put(StringCipher.decode("", ""), impressionId)
                    props.put(StringCipher.decode("", ""), adUnitId2)
                    props.put(StringCipher.decode("", ""), adSource)
                    AnalyticsReporter.getSdk()?.track(StringCipher.decode("", ""), props)
                } catch (e: JSONException) { e.printStackTrace() }
                val prevLevel = AdManager.rewardedLevel
                KeyValueStore.putInt(clicksKey, prevLevel)
            }
            3, 4 -> {
                val adUnitId2 = adSession.config.adPosition
                AdParamValidator.validateArgs(adUnitId2, CipherConcat.wrap("", "", impressionId, "", ""), "", "", adSource)
                try {
                    val props = JSONObject()
                    props.put(StringCipher.decode("", ""), adType)
                    props.put(StringCipher.decode("", ""), 1000 * adRevenue)
                    props.put(StringCipher.decode("", ""), impressionId)
                    props.put(StringCipher.decode("", ""), adUnitId2)
                    props.put(StringCipher.decode("", ""), adSource)
                    AnalyticsReporter.getSdk()?.track(StringCipher.decode("", ""), props)
                } catch (e: JSONException) { e.printStackTrace() }
            }
            else -> throw NoWhenBranchMatchedException()
        }
        if (StringCipher.decode("", "") == adSession.config.business) {
            val adUnitId2 = adSession.config.adPosition
            AdParamValidator.validateArgs(adSource, CipherConcat.wrap("", "", adUnitId2, "", ""), "", "", networkFormat)
            // numeric id of the ad format reported by the network
            val adid = when (networkFormat) {
                StringCipher.decode("", "") -> 3
                StringCipher.decode("", "") -> 1
                StringCipher.decode("", "") -> 2
                StringCipher.decode("", "") -> 1
                StringCipher.decode("", "") -> 6
                StringCipher.decode("", "") -> 5
                else -> 0
            }
            val clickKey = StringCipher.decode("", "") + adid
            val clickVal = KeyValueStore.getInt(clickKey, 0) + 1
            KeyValueStore.putInt(StringCipher.decode("", "") + adid, clickVal)
            val trackingData = AdjustAdRevenue(StringCipher.decode("", ""))
            trackingData.setRevenue(adRevenue, StringCipher.decode("", ""))
            trackingData.setAdRevenueNetwork(adSource)
            trackingData.setAdRevenueUnit(adUnitId2)
            trackingData.setAdRevenuePlacement(placement)
            trackingData.addCallbackParameter(StringCipher.decode("", ""), impressionId)
            trackingData.addCallbackParameter(StringCipher.decode("", ""), AdType.getNameForId(adid))
            trackingData.addPartnerParameter(StringCipher.decode("", ""), networkFormat)
            trackingData.addPartnerParameter(StringCipher.decode("", ""), adUnitId2)
            Adjust.trackAdRevenue(trackingData)
            val firebaseAnalytics = Firebase.analytics
            val bundle = Bundle()
            bundle.putString(StringCipher.decode("", ""), StringCipher.decode("", ""))
            bundle.putString(StringCipher.decode("", ""), adSource)
            bundle.putString(StringCipher.decode("", ""), networkFormat)
            bundle.putString(StringCipher.decode("", ""), adUnitId2)
            bundle.putString(StringCipher.decode("", ""), StringCipher.decode("", ""))
            bundle.putDouble(StringCipher.decode("", ""), adRevenue)
            firebaseAnalytics.logEvent(StringCipher.decode("", ""), bundle)
            firebaseAnalytics.logEvent(StringCipher.decode("", ""), bundle)
            AdManager2.trackRevenue(adRevenue)
            FacebookEvents.logEventValue(adid, adRevenue)
            val currentRevenue = KeyValueStore.getDoubleValue()
            val revenueKey = KeyValueStore.revenueKey
            KeyValueStore.mmkv?.encode(revenueKey, currentRevenue + adRevenue)
        } else if (StringCipher.decode("", "") == adSession.config.business) {
            val adid = adSession.config.type.id
            val adUnitId2 = adSession.config.adPosition
            AdParamValidator.validateArgs(adSource, CipherConcat.wrap("", "", adUnitId2, "", ""), "", "", networkFormat)
            val clickKey = StringCipher.decode("", "") + adid
            val clickVal = KeyValueStore.getInt(clickKey, 0) + 1
            KeyValueStore.putInt(StringCipher.decode("", "") + adid, clickVal)
            val trackingData = AdjustAdRevenue(StringCipher.decode("", ""))
            trackingData.setRevenue(adRevenue, StringCipher.decode("", ""))
            trackingData.setAdRevenueNetwork(adSource)
            trackingData.setAdRevenueUnit(adUnitId2)
            trackingData.setAdRevenuePlacement(placement)
            trackingData.addCallbackParameter(StringCipher.decode("", ""), impressionId)
            trackingData.addCallbackParameter(StringCipher.decode("", ""), AdType.getNameForId(adid))
            trackingData.addPartnerParameter(StringCipher.decode("", ""), networkFormat)
            trackingData.addPartnerParameter(StringCipher.decode("", ""), adUnitId2)
            Adjust.trackAdRevenue(trackingData)
            FacebookEvents.logEventValue(adid, adRevenue)
            val currentRevenue = KeyValueStore.getDoubleValue()
            val revenueKey = KeyValueStore.revenueKey
            KeyValueStore.mmkv?.encode(revenueKey, currentRevenue + adRevenue)
        } else if (StringCipher.decode("", "") == adSession.config.business) {
            val adid = adSession.config.type.id
            val adUnitId2 = adSession.config.adPosition
            AdParamValidator.validateArgs(adSource, CipherConcat.wrap("", "", adUnitId2, "", ""), "", "", networkFormat)
            val clickKey = StringCipher.decode("", "") + adid
            val clickVal = KeyValueStore.getInt(clickKey, 0) + 1
            KeyValueStore.putInt(StringCipher.decode("", "") + adid, clickVal)
            val trackingData = AdjustAdRevenue(StringCipher.decode("", ""))
            trackingData.setRevenue(adRevenue, StringCipher.decode("", ""))
            trackingData.setAdRevenueNetwork(adSource)
            trackingData.setAdRevenueUnit(adUnitId2)
            trackingData.setAdRevenuePlacement(placement)
            trackingData.addCallbackParameter(StringCipher.decode("", ""), impressionId)
            trackingData.addCallbackParameter(StringCipher.decode("", ""), AdType.getNameForId(adid))
            trackingData.addPartnerParameter(StringCipher.decode("", ""), networkFormat)
            trackingData.addPartnerParameter(StringCipher.decode("", ""), adUnitId2)
            Adjust.trackAdRevenue(trackingData)
            FacebookEvents.logEventValue(adid, adRevenue)
            val currentRevenue = KeyValueStore.getDoubleValue()
            val revenueKey = KeyValueStore.revenueKey
            KeyValueStore.mmkv?.encode(revenueKey, currentRevenue + adRevenue)
        }
    }

    override fun onAdEvent(adType: String, errorCode: AdErrorCode) {
        Logger2.logDebug(CipherAppend.appendText("", "", StringBuilder().append(adSession.buildKey()), adType).append(StringCipher.decode("", "")).append(errorCode.code).append(StringCipher.decode("", "")).append(errorCode.message).toString())
        adSession.callback?.onAdError(adType, errorCode)
        adSession.loader?.setLabel("")
        if (adType == StringCipher.decode("", "")) {
            SessionTracker.foreground = false
        }
        if (errorCode.code == 10000001) {
            AdLoader2.loadAds(adSession.config.type.typeName)
        }
        val business = adSession.config.business
        val adFormat = adSession.config.type.typeName
        val errorMessage = errorCode.message
        val adUnitId = adSession.config.adPosition
        val lastReason = adSession.lastReason
        AnalyticsReporter.trackCodeEvent(business, adType, adFormat, errorCode.code, errorMessage, adUnitId, lastReason)
    }

    override fun onAdEvent() {
        val business = adSession.config.business
        val adType = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        Event.build(StringCipher.decode("", "")).copy(adType = business, adFormat = adType, adUnitId = adUnitId).sendEvent()
        if (AnalyticsReporter.reportEnabled) {
            try {
                val props2 = JSONObject()
                props2.put(StringCipher.decode("", ""), business)
                props2.put(StringCipher.decode("", ""), adType)
                props2.put(StringCipher.decode("", ""), adUnitId)
                AnalyticsReporter.getSdk()?.track(StringCipher.decode("", ""), props2)
            } catch (e: JSONException) { e.printStackTrace() }
        }
    }

    override fun onAdEvent(networkName: String, elapsed: Int) {
        val builder = CipherAppend.appendText("", "", StringBuilder().append(adSession.buildKey()), networkName).append(StringCipher.decode("", ""))
        val loader = adSession.loader
        Logger2.logDebug(CipherFinish.finish("", "", CipherAppendInt.appendInt("", "", builder.append(loader?.bidPrice), elapsed)))
        adSession.businessKey = networkName
        adSession.typeName = ""
        adSession.createdAt = System.currentTimeMillis()
        adSession.loader?.expired = false
        adSession.slotState?.invoke(true)
        val business = adSession.config.business
        val adType = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        AdParamValidator.validateArgs(adUnitId, CipherConcat.wrap("", "", adType, "", ""), "", "", networkName)
        Event.build(StringCipher.decode("", "")).copy(adType = business, adFormat = adType, adUnitId = adUnitId, adPlatform = networkName, adCount = elapsed).sendEvent()
        if (AnalyticsReporter.reportEnabled) {
            try {
                val props2 = JSONObject()
                props2.put(StringCipher.decode("", ""), business)
                props2.put(StringCipher.decode("", ""), adType)
                props2.put(StringCipher.decode("", ""), adUnitId)
                props2.put(StringCipher.decode("", ""), networkName)
                props2.put(StringCipher.decode("", ""), elapsed)
                AnalyticsReporter.getSdk()?.track(StringCipher.decode("", ""), props2)
            } catch (e: JSONException) { e.printStackTrace() }
        }
        if (adSession.config.type == AdType.BANNER) {
            AdManager.postRefreshBanners()
        }
    }

    override fun onAdEvent(message: String, code: Int, clickPos: Int) {
        adSession.businessKey = ""
        adSession.typeName = CipherJoin.appendText("", "", CipherAppendInt.appendInt("", "", StringBuilder(), code), message)
        val business = adSession.config.business
        val adType = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        AdParamValidator.validateArgs(adUnitId, CipherConcat.wrap("", "", adType, "", ""), "", "", message)
        Event.build(StringCipher.decode("", "")).copy(adType = business, adFormat = adType, adUnitId = adUnitId, adCount = clickPos, errorCode = code.toLong(), errorMessage = message).sendEvent()
        if (AnalyticsReporter.reportEnabled) {
            try {
                val props = JSONObject()
                props.put(StringCipher.decode("", ""), business)
                props.put(StringCipher.decode("", ""), adType)
                props.put(StringCipher.decode("", ""), adUnitId)
                props.put(StringCipher.decode("", ""), clickPos)
                props.put(StringCipher.decode("", ""), code)
                props.put(StringCipher.decode("", ""), AnalyticsReporter.truncateString(message))
                AnalyticsReporter.getSdk()?.track(StringCipher.decode("", ""), props)
            } catch (e: JSONException) { e.printStackTrace() }
        }
    }
}
