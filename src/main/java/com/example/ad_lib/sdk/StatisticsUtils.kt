/*
 * Wraps the analytics SDK from SdkHolder for tracking events and user properties, and caches calls
 * made before that SDK exists. Each public tracking method drops blank JSON. With an SDK
 * available, it flushes the cache and then sends its own data; without one, it appends a (type,
 * json) map to the cache. Flushing replays the cached entries in order through processUserEvent.
 * That method maps the six user-operation names to the matching user_* call and tracks any other
 * name as an event. Super properties go straight to TDAnalytics and bypass the cache.
 */
package com.example.ad_lib.sdk

import crypto.StringDecryptor
import common.StringConcat
import tracking.EventLogger
import tracking.SdkHolder
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

object StatisticsUtils {
    /**
     * The six names are compared by value in processUserEvent, so an event name equal to one of
     * them is applied as that user operation, not tracked.
     */
    @JvmField
    val USER_ADD: String = StringDecryptor.decrypt("", "")
    @JvmField
    val USER_APPEND: String = StringDecryptor.decrypt("", "")
    @JvmField
    val USER_UNIQ_APPEND: String = StringDecryptor.decrypt("", "")
    @JvmField
    val USER_SET_ONCE: String = StringDecryptor.decrypt("", "")
    @JvmField
    val USER_SET: String = StringDecryptor.decrypt("", "")
    @JvmField
    val USER_UNSET: String = StringDecryptor.decrypt("", "")
    //****************************************事件缓存开始（SDK 未初始化时会缓存api 调用）*****************************************
    private val eventCache = ArrayList<HashMap<String, String>>() // (eventName, json)

    // Store event in cache
    private fun cacheEvent(pair: Pair<String, String>){
        // Each cached entry is a two-key map, with the name or operation type under one decrypted
        // key and the JSON string under the other. Entries keep call order, and the list has no
        // size limit.
        val eventName= StringDecryptor.decrypt("", "")
        val json= StringDecryptor.decrypt("", "")
        val hashMap = HashMap<String, String>()
        hashMap[eventName] = pair.first
        hashMap[json] = pair.second
        eventCache.add(hashMap)
    }

    // Track all cached events
    private fun checkStatistCache(analyticsSDK: ThinkingAnalyticsSDK){
        val eventName= StringDecryptor.decrypt("", "")
        val json= StringDecryptor.decrypt("", "")
        // Entries with a null or blank name or JSON are dropped; for example, a blank event name
        // passed to trackEvent is cached and then discarded here.
        val validEvents = ArrayList<HashMap<String, String>>()
        eventCache.forEach { event ->
            val name = event[eventName]
            val jsonStr = event[json]
            val isValid = !(name == null || name.isBlank() || jsonStr == null || jsonStr.isBlank())

            if (isValid) {
                validEvents.add(event)
            }
        }
        // This repeats the check from the loop above, so every entry that reaches processUserEvent
        // has non-null values, which the !! operators depend on.
        validEvents.forEach { event ->
            val name = event[eventName]
            val jsonStr = event[json]
            val isValid = !(name == null || name.isBlank() || jsonStr == null || jsonStr.isBlank())

            if (isValid) {
                processUserEvent(analyticsSDK, name!!, jsonStr!!)
            }
        }
        // The whole cache is cleared after replay, including dropped entries, so each cached call
        // is sent at most once.
        eventCache.clear()
    }

    // Process a user event by its type; other types are tracked as events
    private fun processUserEvent(analyticsSDK: ThinkingAnalyticsSDK, userType: String, jsonStr: String) {
        try {
            // Invalid JSON throws here, before any SDK call, so that entry is lost with only a
            // stack trace.
            val jsonObject = JSONObject(jsonStr)
            when (userType) {
                USER_SET_ONCE -> {
                    analyticsSDK.user_setOnce(jsonObject)
                }

                USER_APPEND -> {
                    analyticsSDK.user_append(jsonObject)
                }

                USER_ADD -> {
                    analyticsSDK.user_add(jsonObject)
                }

                USER_SET -> {
                    analyticsSDK.user_set(jsonObject)
                }

                USER_UNIQ_APPEND -> {
                    analyticsSDK.user_uniqAppend(jsonObject)
                }

                USER_UNSET -> {
                    // This is the only branch that passes a timestamp, the current time.
                    analyticsSDK.user_unset(jsonObject, Date())
                }

                else -> {
                    // For example, trackUserEvent("level_up", "{\"lv\":3}") tracks an event named
                    // level_up with lv=3, as long as that name matches none of the six operation
                    // names.
                    analyticsSDK.track(userType, jsonObject)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    //****************************************事件缓存结束（SDK 未初始化时会缓存api 调用）*****************************************

    fun getThinkingAnalyticsSDK(): ThinkingAnalyticsSDK? {
        // Returns null until an SDK is registered with SdkHolder, and every tracking method uses
        // that null to choose between sending and caching.
        return SdkHolder.getSdk()
    }

    fun getTimeByDate(date: Date): String{
        // Returns an empty string rather than null when no SDK is available.
        return getThinkingAnalyticsSDK()?.getTimeString(date) ?: ""
    }

    fun getTimeByTimeMillis(millis: Long): String{
        // For example, millis 0 becomes the epoch Date, which the SDK then formats.
        val date = Date(millis)
        return getThinkingAnalyticsSDK()?.getTimeString(date) ?: ""
    }

    /**
     * 设置事件的公共属性
     */
    fun setSuperProperties(jsonStr: String){
        try {
            // Any exception, including a parse failure, is caught and the raw string logged; this
            // call neither caches nor flushes the cache.
            TDAnalytics.setSuperProperties(JSONObject(jsonStr))
        } catch (e: Exception) {
            EventLogger.log(EventLogger.TAG, StringConcat.concat("", "", StringBuilder(), jsonStr))
        }
    }

    /**
     * 埋点事件追踪
     * @param key 事件名称
     * @param jsonStr 埋点内容，json字符串
     */
    fun trackEvent(key: String, jsonStr: String){
        // Blank JSON is neither cached nor used to flush the cache.
        if(jsonStr.isBlank()){
            return
        }
        // The cache branch runs when this block yields null, which is the case when no SDK is
        // available.
        getThinkingAnalyticsSDK()?.run {
            // Flushing first sends earlier cached calls ahead of this event, so the SDK receives
            // them in call order.
            checkStatistCache(this)
            try {
                // A JSONException here loses only this event, because the cache was already
                // flushed.
                SdkHolder.getSdk()?.track(key, JSONObject(jsonStr))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } ?: cacheEvent(Pair(key, jsonStr))
    }

    /**
     * 埋点用户属性追踪
     * @param userType 用户属性操作类型，其他取值按事件名追踪
     * @param jsonStr 埋点内容，json字符串
     */
    fun trackUserEvent(userType: String, jsonStr: String){
        if(jsonStr.isBlank()){
            return
        }
        getThinkingAnalyticsSDK()?.run {
            checkStatistCache(this)
            // Cached operations are applied before this one, so a later user_set overrides an
            // earlier cached one.
            processUserEvent(this, userType, jsonStr)
            // Returning from the function here keeps the call from also being cached below.
            return
        }
        //处理由于sdk 还没初始化 事件缓存后待释放
        cacheEvent(Pair(userType, jsonStr))
    }

    /**
     * 埋点用户属性追踪（以 USER_SET_ONCE 方式）
     * @param jsonStr 埋点内容，json字符串
     */
    fun trackUserProperty(jsonStr: String){
        if(jsonStr.isBlank()){
            return
        }
        getThinkingAnalyticsSDK()?.run {
            checkStatistCache(this)
            // Always applies set-once semantics, so a property the user already has is not
            // overwritten.
            processUserEvent(this, USER_SET_ONCE, jsonStr)
            return
        }
        //处理由于sdk 还没初始化 事件缓存后待释放
        cacheEvent(Pair(USER_SET_ONCE, jsonStr))
    }

    /**
     * 埋点事件追踪（无埋点内容）
     * @param key 事件名称
     */
    fun trackEvent(key: String){
        // An empty JSONObject serializes to "{}", which passes the blank check, so the event is
        // sent or cached with no properties.
        val jsonObject = JSONObject()
        trackEvent(key, jsonObject.toString())
    }

}
