/*
 * Turns ad lifecycle callbacks for one AdUnit into analytics records and stored state. Each
 * onAdEvent overload reads business, format and ad position from adSession.config, builds an Event
 * copy and sends it, and mirrors it as a JSON track call to AnalyticsReporter when one of that
 * reporter's flags is on. The fill-success and fill-failure overloads write tag, note and
 * timestamps onto the shared AdUnit. The six-argument revenue overload also updates KeyValueStore
 * counters and timestamps and AdManager's global blocking state, and for three business values it
 * sends Adjust, Facebook and sometimes Firebase revenue records. Other code reads this state
 * through the same AdUnit and KeyValueStore.
 */
package com.evlaLin.mediation

import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.gson.Gson
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import java.util.LinkedHashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Each dispatcher is bound to one AdUnit, and every overload reads or writes only that session's
 * config, loader, callback and bookkeeping fields, so events are recorded against that unit alone.
 */
class AdEventDispatcher(val adSession: AdUnit) : AdEventListener {

    /**
     * The lighter revenue path logs, sends the Event with revenue and with lastReason as
     * strategyId, and mirrors it only in debug mode. Unlike the six-argument overload, it changes
     * no session, store or counter state.
     */
    override fun onAdEvent(adType: String, adSource: String, adRevenue: Double) {
        Logger2.logDebug(StringBuilderJoinUtils.appendJoined("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder().append(adSession.buildKey()), adType), adSource).append(StringDecryptor.decrypt("", "")).append(adRevenue).toString())
        val business = adSession.config.business
        val adFormat = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        val lastReason = adSession.lastReason
        AdParamValidator.validateArgs(adFormat, StringLookup.lookup("", "", adType, "", ""), "", "", adUnitId)
        Event.build(StringDecryptor.decrypt("", "")).copy(adSdk = business, adFormat = adFormat, adScene = adType, strategyId = lastReason, adUnitId = adUnitId, adNetwork = adSource, adRevenue = adRevenue).sendEvent()
        if (AnalyticsReporter.debugMode) {
            try {
                val props = JSONObject()
                props.put(StringDecryptor.decrypt("", ""), business)
                props.put(StringDecryptor.decrypt("", ""), adType)
                props.put(StringDecryptor.decrypt("", ""), adFormat)
                props.put(StringDecryptor.decrypt("", ""), adUnitId)
                props.put(StringDecryptor.decrypt("", ""), adSource)
                // The tracked property is revenue times 1000, so 0.0025 becomes 2.5, while the
                // Event above carries the unscaled value.
                props.put(StringDecryptor.decrypt("", ""), 1000 * adRevenue)
                props.put(StringDecryptor.decrypt("", ""), lastReason)
                // If getSdk() returns null, the properties are built but nothing is tracked. A
                // JSONException from put is printed and swallowed, so the method still returns
                // normally.
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props)
            } catch (e: JSONException) { e.printStackTrace() }
        }
    }

    /**
     * This is the full impression path, and its order matters. It sets sessionId, sends the Event
     * and the optional debug track, and fires the callback. It then resets the session's slot and
     * loader, updates global blocking and stored counters, and runs the per-ordinal block. Last,
     * it reports revenue to the attribution SDKs chosen by config.business.
     */
    override fun onAdEvent(adType: String, adSource: String, adRevenue: Double, networkFormat: String?, placement: String, impressionId: String) {
        AdParamValidator.validateArgs(adSource, StringLookup.lookup("", "", adType, "", ""), "", "", networkFormat.orEmpty())
        Logger2.logDebug(StringBuilderJoinUtils.appendJoined("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder().append(adSession.buildKey()), adType), adSource).append(StringDecryptor.decrypt("", "")).append(adRevenue).toString())
        // The impression id is stored on the session before any reporting happens.
        adSession.sessionId = impressionId
        val business = adSession.config.business
        val adFormat = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        val lastReason = adSession.lastReason
        AdParamValidator.validateArgs(adFormat, StringLookup.lookup("", "", adType, "", ""), "", "", adUnitId)
        AdParamValidator.validateArgs(impressionId, StringLookup.lookup("", "", adSource, "", ""), "", "", lastReason)
        Event.build(StringDecryptor.decrypt("", "")).copy(adSdk = business, adFormat = adFormat, adScene = adType, strategyId = lastReason, adUnitId = adUnitId, adNetwork = adSource, adRevenue = adRevenue).sendEvent()
        if (AnalyticsReporter.debugMode) {
            try {
                val props = JSONObject()
                props.put(StringDecryptor.decrypt("", ""), business)
                props.put(StringDecryptor.decrypt("", ""), adType)
                props.put(StringDecryptor.decrypt("", ""), adFormat)
                props.put(StringDecryptor.decrypt("", ""), adUnitId)
                props.put(StringDecryptor.decrypt("", ""), adSource)
                props.put(StringDecryptor.decrypt("", ""), 1000 * adRevenue)
                props.put(StringDecryptor.decrypt("", ""), impressionId)
                props.put(StringDecryptor.decrypt("", ""), lastReason)
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props)
            } catch (e: JSONException) { e.printStackTrace() }
        }
        // The listener callback runs after reporting, so a callback that throws skips every state
        // update below it.
        adSession.callback?.onAdEvent(adType)
        adSession.slotState = null
        // This marks the current loader expired. The fill handler onAdEvent(networkName, elapsed)
        // sets the flag back to false on the next fill.
        adSession.loader?.expired = true
        val adType2 = adSession.config.type
        // Only interstitial, rewarded and splash formats dismiss the loading dialog and start
        // AdManager's block window with a millisecond timestamp. Other formats leave that global
        // state untouched.
        if (AdType.INTERSTITIAL == adType2 || AdType.REWARDED == adType2 || AdType.SPLASH == adType2) {
            LoadingDialogManager.dismiss()
            AdManager.blockStartTime = System.currentTimeMillis()
            AdManager.adBlocked = true
        }
        val businessPrefix = StringJoinUtils.appendJoinedToString("", "", StringBuilder(), adType)
        // The daily count is read, raised by one and put into the timesMap of the daily data
        // object, which is then saved whole as Gson JSON under dailyDataKey. A stored 2 becomes 3.
        val dailyCount = KeyValueStore.getDailyCount(businessPrefix) + 1
        val dailyDataKey = KeyValueStore.dailyDataKey
        val dailyData = KeyValueStore.getDailyData()
        dailyData.timesMap[businessPrefix] = dailyCount
        KeyValueStore.putString(dailyDataKey, Gson().toJson(dailyData))
        val timeKey = StringJoinUtils.appendJoinedToString("", "", StringBuilder(), adType)
        // The time is stored in seconds: a millisecond clock of 5_000 is saved as 5.
        KeyValueStore.putLong(timeKey, System.currentTimeMillis() / 1000)
        // The int stored under this prefix plus adType is reset to 0 on every impression.
        KeyValueStore.putInt(StringDecryptor.decrypt("", "") + adType, 0)
        if (AdType.REWARDED == adSession.config.type || AdType.INTERSTITIAL == adSession.config.type) {
            // Rewarded and interstitial share one seconds timestamp key, unlike the per-adType key
            // above.
            KeyValueStore.putLong(StringDecryptor.decrypt("", ""), System.currentTimeMillis() / 1000)
        }
        val lastLevelKey = StringJoinUtils.appendJoinedToString("", "", StringBuilder(), adType)
        // The branch is chosen by the enum ordinal, not the constant. Every branch tracks the same
        // five properties, and branches 0 to 2 also store a level. An ordinal above 4 throws
        // NoWhenBranchMatchedException after all the state above has been written.
        when (adSession.config.type.ordinal) {
            0 -> {
                val adUnitId2 = adSession.config.adPosition
                AdParamValidator.validateArgs(adUnitId2, StringLookup.lookup("", "", impressionId, "", ""), "", "", adSource)
                try {
                    val props = JSONObject()
                    props.put(StringDecryptor.decrypt("", ""), adType)
                    props.put(StringDecryptor.decrypt("", ""), 1000 * adRevenue)
                    props.put(StringDecryptor.decrypt("", ""), impressionId)
                    props.put(StringDecryptor.decrypt("", ""), adUnitId2)
                    props.put(StringDecryptor.decrypt("", ""), adSource)
                    AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props)
                } catch (e: JSONException) { e.printStackTrace() }
                val key = StringDecryptor.decrypt("", "")
                // The count read under key, plus one, is written back and appended to the name
                // passed to AdjustHolder.trackEvent. A stored 4 leads to a write of 5 and a name
                // ending in 5.
                val level = KeyValueStore.getInt(key, 0) + 1
                KeyValueStore.putInt(StringDecryptor.decrypt("", ""), level)
                val attribution = AdjustHolder.attribution
                AdjustHolder.trackEvent(StringDecryptor.decrypt("", "") + level, null)
            }
            1 -> {
                val adUnitId2 = adSession.config.adPosition
                AdParamValidator.validateArgs(adUnitId2, StringLookup.lookup("", "", impressionId, "", ""), "", "", adSource)
                try {
                    val props = JSONObject()
                    props.put(StringDecryptor.decrypt("", ""), adType)
                    props.put(StringDecryptor.decrypt("", ""), 1000 * adRevenue)
                    props.put(StringDecryptor.decrypt("", ""), impressionId)
                    props.put(StringDecryptor.decrypt("", ""), adUnitId2)
                    props.put(StringDecryptor.decrypt("", ""), adSource)
                    AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props)
                } catch (e: JSONException) { e.printStackTrace() }
                // The current AdManager.interstitialLevel is logged and copied into lastLevelKey.
                // The level itself is not changed here.
                val prevLevel = AdManager.interstitialLevel
                Logger2.logDebug(StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), adType).append(StringDecryptor.decrypt("", "")).append(prevLevel).toString())
                KeyValueStore.putInt(lastLevelKey, prevLevel)
            }
            2 -> {
                val adUnitId2 = adSession.config.adPosition
                AdParamValidator.validateArgs(adUnitId2, StringLookup.lookup("", "", impressionId, "", ""), "", "", adSource)
                try {
                    val props = JSONObject()
                    props.put(StringDecryptor.decrypt("", ""), adType)
                    props.put(StringDecryptor.decrypt("", ""), 1000 * adRevenue)
                    props.put(StringDecryptor.decrypt("", ""), impressionId)
                    props.put(StringDecryptor.decrypt("", ""), adUnitId2)
                    props.put(StringDecryptor.decrypt("", ""), adSource)
                    AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props)
                } catch (e: JSONException) { e.printStackTrace() }
                // This works like the previous branch, but the level copied into lastLevelKey
                // comes from SessionTracker.currentLevel.
                val prevLevel = SessionTracker.currentLevel
                KeyValueStore.putInt(lastLevelKey, prevLevel)
            }
            // These two ordinals only track the properties and store nothing.
            3, 4 -> {
                val adUnitId2 = adSession.config.adPosition
                AdParamValidator.validateArgs(adUnitId2, StringLookup.lookup("", "", impressionId, "", ""), "", "", adSource)
                try {
                    val props = JSONObject()
                    props.put(StringDecryptor.decrypt("", ""), adType)
                    props.put(StringDecryptor.decrypt("", ""), 1000 * adRevenue)
                    props.put(StringDecryptor.decrypt("", ""), impressionId)
                    props.put(StringDecryptor.decrypt("", ""), adUnitId2)
                    props.put(StringDecryptor.decrypt("", ""), adSource)
                    AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props)
                } catch (e: JSONException) { e.printStackTrace() }
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // Revenue attribution depends on config.business matching one of three keys, checked in
        // order. A business that matches none sends no Adjust, Facebook or Firebase revenue and
        // leaves the stored total unchanged.
        if (StringDecryptor.decrypt("", "") == adSession.config.business) {
            val adUnitId2 = adSession.config.adPosition
            AdParamValidator.validateArgs(adSource, StringLookup.lookup("", "", adUnitId2, "", ""), "", "", networkFormat.orEmpty())
            // numeric id of the ad format reported by the network
            val adid = when (networkFormat) {
                // When networkFormat is null or matches none of the six keys, adid is 0. That
                // value still feeds the counter key, the name lookup and the Facebook call below.
                StringDecryptor.decrypt("", "") -> 3
                StringDecryptor.decrypt("", "") -> 1
                StringDecryptor.decrypt("", "") -> 2
                StringDecryptor.decrypt("", "") -> 1
                StringDecryptor.decrypt("", "") -> 6
                StringDecryptor.decrypt("", "") -> 5
                else -> 0
            }
            // The per-adid count is read under one key and written back, raised by one, under a
            // key ending in the same adid. A stored 0 is written as 1.
            val clickKey = StringDecryptor.decrypt("", "") + adid
            val clickVal = KeyValueStore.getInt(clickKey, 0) + 1
            KeyValueStore.putInt(StringDecryptor.decrypt("", "") + adid, clickVal)
            // The Adjust record carries the unscaled revenue, network, unit and placement. It adds
            // the impression id and the name for adid as callback parameters, and networkFormat
            // and the unit as partner parameters.
            val trackingData = AdjustAdRevenue(StringDecryptor.decrypt("", ""))
            trackingData.setRevenue(adRevenue, StringDecryptor.decrypt("", ""))
            trackingData.setAdRevenueNetwork(adSource)
            trackingData.setAdRevenueUnit(adUnitId2)
            trackingData.setAdRevenuePlacement(placement)
            trackingData.addCallbackParameter(StringDecryptor.decrypt("", ""), impressionId)
            trackingData.addCallbackParameter(StringDecryptor.decrypt("", ""), AdTypeNameLookup.getNameForId(adid))
            trackingData.addPartnerParameter(StringDecryptor.decrypt("", ""), networkFormat)
            trackingData.addPartnerParameter(StringDecryptor.decrypt("", ""), adUnitId2)
            Adjust.trackAdRevenue(trackingData)
            // Only this branch reports to Firebase. The same bundle is logged under two event
            // names, with revenue as a double.
            val firebaseAnalytics = Firebase.analytics
            val bundle = Bundle()
            bundle.putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
            bundle.putString(StringDecryptor.decrypt("", ""), adSource)
            bundle.putString(StringDecryptor.decrypt("", ""), networkFormat)
            bundle.putString(StringDecryptor.decrypt("", ""), adUnitId2)
            bundle.putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
            bundle.putDouble(StringDecryptor.decrypt("", ""), adRevenue)
            firebaseAnalytics.logEvent(StringDecryptor.decrypt("", ""), bundle)
            firebaseAnalytics.logEvent(StringDecryptor.decrypt("", ""), bundle)
            // Only this branch also calls AdManager2.trackRevenue.
            AdManager2.trackRevenue(adRevenue)
            FacebookEvents.logEventValue(adid, adRevenue)
            val currentRevenue = KeyValueStore.getDoubleValue()
            val revenueKey = KeyValueStore.doubleValueKey
            // The running total is the stored double plus this revenue, so 1.20 + 0.05 is saved as
            // 1.25. If store is null, the total is not updated.
            KeyValueStore.store?.encode(revenueKey, currentRevenue + adRevenue)
        } else if (StringDecryptor.decrypt("", "") == adSession.config.business) {
            // The second and third branches take adid from config.type.id instead of mapping
            // networkFormat, and they skip Firebase and AdManager2. Otherwise they repeat the
            // counter, Adjust, Facebook and running-total steps.
            val adid = adSession.config.type.id
            val adUnitId2 = adSession.config.adPosition
            AdParamValidator.validateArgs(adSource, StringLookup.lookup("", "", adUnitId2, "", ""), "", "", networkFormat.orEmpty())
            val clickKey = StringDecryptor.decrypt("", "") + adid
            val clickVal = KeyValueStore.getInt(clickKey, 0) + 1
            KeyValueStore.putInt(StringDecryptor.decrypt("", "") + adid, clickVal)
            val trackingData = AdjustAdRevenue(StringDecryptor.decrypt("", ""))
            trackingData.setRevenue(adRevenue, StringDecryptor.decrypt("", ""))
            trackingData.setAdRevenueNetwork(adSource)
            trackingData.setAdRevenueUnit(adUnitId2)
            trackingData.setAdRevenuePlacement(placement)
            trackingData.addCallbackParameter(StringDecryptor.decrypt("", ""), impressionId)
            trackingData.addCallbackParameter(StringDecryptor.decrypt("", ""), AdTypeNameLookup.getNameForId(adid))
            trackingData.addPartnerParameter(StringDecryptor.decrypt("", ""), networkFormat)
            trackingData.addPartnerParameter(StringDecryptor.decrypt("", ""), adUnitId2)
            Adjust.trackAdRevenue(trackingData)
            FacebookEvents.logEventValue(adid, adRevenue)
            val currentRevenue = KeyValueStore.getDoubleValue()
            val revenueKey = KeyValueStore.doubleValueKey
            KeyValueStore.store?.encode(revenueKey, currentRevenue + adRevenue)
        } else if (StringDecryptor.decrypt("", "") == adSession.config.business) {
            val adid = adSession.config.type.id
            val adUnitId2 = adSession.config.adPosition
            AdParamValidator.validateArgs(adSource, StringLookup.lookup("", "", adUnitId2, "", ""), "", "", networkFormat.orEmpty())
            val clickKey = StringDecryptor.decrypt("", "") + adid
            val clickVal = KeyValueStore.getInt(clickKey, 0) + 1
            KeyValueStore.putInt(StringDecryptor.decrypt("", "") + adid, clickVal)
            val trackingData = AdjustAdRevenue(StringDecryptor.decrypt("", ""))
            trackingData.setRevenue(adRevenue, StringDecryptor.decrypt("", ""))
            trackingData.setAdRevenueNetwork(adSource)
            trackingData.setAdRevenueUnit(adUnitId2)
            trackingData.setAdRevenuePlacement(placement)
            trackingData.addCallbackParameter(StringDecryptor.decrypt("", ""), impressionId)
            trackingData.addCallbackParameter(StringDecryptor.decrypt("", ""), AdTypeNameLookup.getNameForId(adid))
            trackingData.addPartnerParameter(StringDecryptor.decrypt("", ""), networkFormat)
            trackingData.addPartnerParameter(StringDecryptor.decrypt("", ""), adUnitId2)
            Adjust.trackAdRevenue(trackingData)
            FacebookEvents.logEventValue(adid, adRevenue)
            val currentRevenue = KeyValueStore.getDoubleValue()
            val revenueKey = KeyValueStore.doubleValueKey
            KeyValueStore.store?.encode(revenueKey, currentRevenue + adRevenue)
        }
    }

    /**
     * The error path logs code and message, notifies the callback, clears the loader label and
     * forwards every field to AnalyticsReporter.trackCodeEvent. That call runs every time, unlike
     * the flag-gated tracks elsewhere.
     */
    override fun onAdEvent(adType: String, errorCode: AdErrorCode) {
        Logger2.logDebug(StringBuilderJoinUtils.appendJoined("", "", StringBuilder().append(adSession.buildKey()), adType).append(StringDecryptor.decrypt("", "")).append(errorCode.code).append(StringDecryptor.decrypt("", "")).append(errorCode.message).toString())
        adSession.callback?.onAdError(adType, errorCode)
        adSession.loader?.label = ""
        // For one specific adType value, SessionTracker.isForeground is set to false.
        if (adType == StringDecryptor.decrypt("", "")) {
            SessionTracker.isForeground = false
        }
        // This one error code makes AdLoaderRegistry load ads again for the same format name.
        // Other codes are only reported.
        if (errorCode.code == 10000001) {
            AdLoaderRegistry.loadAds(adSession.config.type.typeName)
        }
        val business = adSession.config.business
        val adFormat = adSession.config.type.typeName
        val errorMessage = errorCode.message
        val adUnitId = adSession.config.adPosition
        val lastReason = adSession.lastReason
        AnalyticsReporter.trackCodeEvent(business, adType, adFormat, errorCode.code, errorMessage, adUnitId, lastReason)
    }

    /**
     * This overload reports a bare event with only business, format and ad position, and touches
     * no session state. Mirroring here is gated by reportEnabled, not by the debugMode flag used
     * on the revenue paths.
     */
    override fun onAdEvent() {
        val business = adSession.config.business
        val adType = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        Event.build(StringDecryptor.decrypt("", "")).copy(adSdk = business, adFormat = adType, adUnitId = adUnitId).sendEvent()
        if (AnalyticsReporter.reportEnabled) {
            try {
                val props2 = JSONObject()
                props2.put(StringDecryptor.decrypt("", ""), business)
                props2.put(StringDecryptor.decrypt("", ""), adType)
                props2.put(StringDecryptor.decrypt("", ""), adUnitId)
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props2)
            } catch (e: JSONException) { e.printStackTrace() }
        }
    }

    /**
     * On a fill, this records networkName in tag, clears note, stamps createdAt in milliseconds,
     * clears the loader's expired flag and calls slotState with true. It then reports the network
     * and the elapsed fill time. The log line includes the loader's bidPrice, which prints as null
     * when there is no loader.
     */
    override fun onAdEvent(networkName: String, elapsed: Int) {
        val builder = StringBuilderJoinUtils.appendJoined("", "", StringBuilder().append(adSession.buildKey()), networkName).append(StringDecryptor.decrypt("", ""))
        val loader = adSession.loader
        Logger2.logDebug(DecryptAppender.decryptAppend("", "", StringBuilderIntUtils.appendJoinedInt("", "", builder.append(loader?.bidPrice), elapsed)))
        adSession.tag = networkName
        adSession.note = ""
        adSession.createdAt = System.currentTimeMillis()
        adSession.loader?.expired = false
        // The impression path sets slotState to null, so after an impression this call does
        // nothing unless slotState is assigned again.
        adSession.slotState?.invoke(true)
        val business = adSession.config.business
        val adType = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        AdParamValidator.validateArgs(adUnitId, StringLookup.lookup("", "", adType, "", ""), "", "", networkName)
        Event.build(StringDecryptor.decrypt("", "")).copy(adSdk = business, adFormat = adType, adUnitId = adUnitId, adNetwork = networkName, fillTime = elapsed).sendEvent()
        if (AnalyticsReporter.reportEnabled) {
            try {
                val props2 = JSONObject()
                props2.put(StringDecryptor.decrypt("", ""), business)
                props2.put(StringDecryptor.decrypt("", ""), adType)
                props2.put(StringDecryptor.decrypt("", ""), adUnitId)
                props2.put(StringDecryptor.decrypt("", ""), networkName)
                props2.put(StringDecryptor.decrypt("", ""), elapsed)
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props2)
            } catch (e: JSONException) { e.printStackTrace() }
        }
        // Only banners post a refresh after a fill.
        if (adSession.config.type == AdType.BANNER) {
            AdManager.postRefreshBanners()
        }
    }

    /**
     * This is the fill-failure counterpart of the success overload. It clears tag, stores code
     * joined with message in note, and then reports fillSeconds, code and message.
     */
    override fun onAdEvent(message: String, code: Int, fillSeconds: Int) {
        adSession.tag = ""
        adSession.note = StringJoinUtils.appendJoinedToString("", "", StringBuilderIntUtils.appendJoinedInt("", "", StringBuilder(), code), message)
        val business = adSession.config.business
        val adType = adSession.config.type.typeName
        val adUnitId = adSession.config.adPosition
        AdParamValidator.validateArgs(adUnitId, StringLookup.lookup("", "", adType, "", ""), "", "", message)
        // The Event gets the full message, with code widened to Long. The tracked copy below
        // passes the message through AnalyticsReporter.truncateString first.
        Event.build(StringDecryptor.decrypt("", "")).copy(adSdk = business, adFormat = adType, adUnitId = adUnitId, fillTime = fillSeconds, errorCode = code.toLong(), errorMsg = message).sendEvent()
        if (AnalyticsReporter.reportEnabled) {
            try {
                val props = JSONObject()
                props.put(StringDecryptor.decrypt("", ""), business)
                props.put(StringDecryptor.decrypt("", ""), adType)
                props.put(StringDecryptor.decrypt("", ""), adUnitId)
                props.put(StringDecryptor.decrypt("", ""), fillSeconds)
                props.put(StringDecryptor.decrypt("", ""), code)
                props.put(StringDecryptor.decrypt("", ""), AnalyticsReporter.truncateString(message))
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("", ""), props)
            } catch (e: JSONException) { e.printStackTrace() }
        }
    }
}
