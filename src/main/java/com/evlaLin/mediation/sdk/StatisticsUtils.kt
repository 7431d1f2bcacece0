/*
 * Routes analytics events and user-property updates to the ThinkingData instance returned by
 * AnalyticsReporter, and keeps them in an in-memory list while no instance exists. Once an
 * instance is present, each tracking call first replays and empties that list through
 * checkStatistCache, so older entries are sent before the current one. Entries are stored as a
 * name and a JSON string, and processUserEvent picks a user-property operation by matching the
 * name against the USER_* constants, falling back to a plain track. The time helpers format
 * through the same instance and return an empty string when there is none.
 */
package com.evlaLin.mediation.sdk

import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.evlaLin.mediation.AnalyticsReporter
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.StringJoinUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

object StatisticsUtils {

    @JvmField
    val USER_ADD = StringDecryptor.decrypt("", "")

    @JvmField
    val USER_APPEND = StringDecryptor.decrypt("", "")

    @JvmField
    val USER_UNIQ_APPEND = StringDecryptor.decrypt("", "")

    @JvmField
    val USER_SET_ONCE = StringDecryptor.decrypt("", "")

    @JvmField
    val USER_SET = StringDecryptor.decrypt("", "")

    @JvmField
    val USER_UNSET = StringDecryptor.decrypt("", "")

    /**
     * Pending entries, each a two-key map holding the name and the JSON string; only
     * checkStatistCache empties it.
     */
    private val eventCache: MutableList<HashMap<String, String>> = ArrayList()

    private fun cacheEvent(pair: Pair<String, String>) {
        eventCache.add(hashMapOf(StringDecryptor.decrypt("", "") to pair.first, StringDecryptor.decrypt("", "") to pair.second))
    }

    /**
     * 上报缓存中的有效事件，然后清空缓存
     */
    private fun checkStatistCache(analyticsSDK: ThinkingAnalyticsSDK) {
        // Entries with a null or blank name or value are skipped here, but the clear at the end
        // still discards them.
        val validList = ArrayList<HashMap<String, String>>()
        for (map in eventCache) {
            val eventName =  map[StringDecryptor.decrypt("", "")]
            val eventValue =  map[StringDecryptor.decrypt("", "")]
            if (null != eventName && !eventName.isBlank() && null != eventValue && !eventValue.isBlank()) {
                validList.add(map)
            }
        }
        for (map in validList) {
            val eventName =  map[StringDecryptor.decrypt("", "")]
            val eventValue = map[StringDecryptor.decrypt("", "")]
            if (null != eventName && !eventName.isBlank() && null != eventValue && !eventValue.isBlank()) {
                processUserEvent(analyticsSDK, eventName, eventValue)
            }
        }
        // The list is emptied even if an entry's JSON failed to parse, so a malformed cached entry
        // is dropped rather than retried.
        eventCache.clear()
    }

    /**
     * 处理用户类事件的统一入口
     */
    private fun processUserEvent(analyticsSDK: ThinkingAnalyticsSDK, userType: String, jsonStr: String) {
        try {
            val jsonObj = JSONObject(jsonStr)
            // Replayed entries from trackEvent also come through here: a key that equals none of
            // the USER_* values is sent with track, while one equal to, say, USER_SET calls
            // user_set.
            when (userType) {
                USER_SET_ONCE -> { analyticsSDK.user_setOnce(jsonObj) }
                USER_APPEND -> { analyticsSDK.user_append(jsonObj) }
                USER_ADD -> { analyticsSDK.user_add(jsonObj) }
                USER_SET -> { analyticsSDK.user_set(jsonObj) }
                USER_UNIQ_APPEND -> { analyticsSDK.user_uniqAppend(jsonObj) }
                USER_UNSET -> { analyticsSDK.user_unset(jsonObj, Date()) }
                else -> {
                    // Fallback: track as a regular event
                    analyticsSDK.track(userType, jsonObj)
                }
            }
        } catch (e: JSONException) {
            // A parse failure is only printed; nothing is sent and nothing is re-cached.
            e.printStackTrace()
        }
    }

    fun getThinkingAnalyticsSDK(): ThinkingAnalyticsSDK? {
        return AnalyticsReporter.getSdk()
    }

    fun getTimeByDate(date: Date) : String {
        return AnalyticsReporter.getSdk()?.getTimeString(date) ?:""
    }

    fun getTimeByTimeMillis(dateTime: Long) : String {
        val date = Date(dateTime)
        return AnalyticsReporter.getSdk()?.getTimeString(date) ?:""
    }

    fun setSuperProperties(jsonStr: String) {
        try {
            // Uses the static TDAnalytics entry point rather than the AnalyticsReporter instance;
            // invalid JSON is only logged along with the input string.
            TDAnalytics.setSuperProperties(JSONObject(jsonStr))
        } catch (e: Exception) {
            Logger2.logDebug(Logger2.sdkLogTag, StringJoinUtils.appendJoinedToString("", "", StringBuilder(), jsonStr))
        }
    }

    /**
     * 事件统计（带属性）
     */
    fun trackEvent(key: String, jsonStr: String) {
        // A blank jsonStr is dropped entirely, neither sent nor cached.
        if (!jsonStr.isBlank()) {
            // Stays false only when no instance was available for the send, and in that case the
            // pair is cached for the next flush.
            var isStatist = false
            getThinkingAnalyticsSDK()?.let {
                checkStatistCache(it)
                try {
                    AnalyticsReporter.getSdk()?.let { sdk ->
                        sdk.track(key, JSONObject(jsonStr))
                        isStatist = true
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // Malformed JSON counts as handled so it is not cached, since it would fail
                    // the same way on replay.
                    isStatist = true
                }
            }
            if (!isStatist) {
                cacheEvent(key to jsonStr)
            }
        }
    }

    /**
     * 用户属性相关统计，不会走回调
     */
    fun trackUserEvent(userType: String, jsonStr: String) {
        if (jsonStr.isBlank()) return
        getThinkingAnalyticsSDK()?.let {
            checkStatistCache(it)
            processUserEvent(it, userType, jsonStr)
        } ?: cacheEvent(userType to jsonStr)
    }

    /**
     * 事件统计（无属性）
     */
    fun trackEvent(key: String) {
        // An empty JSONObject serializes to "{}", which is not blank, so a property-less event
        // still passes the check in trackEvent.
        trackEvent(key, JSONObject().toString())
    }
}
