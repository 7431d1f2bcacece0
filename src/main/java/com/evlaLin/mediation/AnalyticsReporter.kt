package com.evlaLin.mediation

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils

import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK

import com.adjust.sdk.Adjust
import com.google.gson.Gson
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.bean.ThinkingConfig

import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles Thinking Data analytics tracking
 */
object AnalyticsReporter {
    var sdkInstance: ThinkingAnalyticsSDK? = null
    var reportEnabled: Boolean = false
    var debugMode:Boolean = false

    init {
        StringDecryptor.deCode("", "")
    }

    /**
     * Lazy initialization of SDK instance
     */
    fun getSdk(): ThinkingAnalyticsSDK? {
        if (sdkInstance == null) {
            try {
                SdkInitializer.sdkConfig?.let { sdkConfig ->
                    sdkConfig.ta_config?.let { taConfig ->
                        val activity = SdkBootstrap.activityRef.get()
                        if (activity != null) {
                            init(activity, taConfig)  // 用当前 Activity 初始化
                        } else {
                            init(SdkBootstrap.getApplication(), taConfig)  // fallback
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return sdkInstance
    }

    fun truncateString(value:String?):String?{
        if (value!=null && value.length>512) {
            return value.take(512)
        }
        return value
    }

    /**
     * Login with the stored user ID and pass it to Adjust
     */
    fun loginSavedUser() {
        val uid = UniqueIdUtil.getDeviceId() ?: ""
        if (!TextUtils.isEmpty(uid)) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.deCode("", "") + uid)
            Adjust.addGlobalCallbackParameter(StringDecryptor.deCode("", ""), uid)
            TDAnalytics.login(uid)
        }
    }

    /**
     * Initialize Thinking Data SDK
     */
    fun init(context: ContextWrapper, config: ThinkingConfig?) {
        if (config == null || TextUtils.isEmpty(config.app_id) || TextUtils.isEmpty(config.server_url)) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.deCode("", ""))
            // Start Adjust SDK
            AdjustTracker.startFromConfig()
            return
        }

        // Initialize config
        val tdConfig = TDConfig.getInstance(
            context,
            config.app_id.trim(),
            config.server_url.trim()
        )
        tdConfig.setDefaultTimeZone(TimeZone.getTimeZone(StringDecryptor.deCode("", "")))
        tdConfig.setMode(TDConfig.ModeEnum.NORMAL)

        TDAnalytics.init(tdConfig)
        sdkInstance = TDAnalytics.sInstances[tdConfig.name]

        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.deCode("", ""))

        // Enable logging
        TDAnalytics.enableLog(SdkBootstrap.sdkEnabled);

        // Add Adjust callback parameters
        Adjust.addGlobalCallbackParameter(StringDecryptor.deCode("", ""), TDAnalytics.getDistinctId())

        // Start Adjust SDK
        AdjustTracker.startFromConfig()

        // Login saved user
        loginSavedUser()

        // Set super properties
        TDAnalytics.setDynamicSuperProperties { buildSuperProperties(context) }

        // Background work on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            AdvertisingIdReporter()
        }

        // Setup auto track
        val autoTrackEvents = intArrayOf(
            1,
            2,
            16,
            32
        )

        var flags = -1
        for (event in autoTrackEvents) {
            flags = if (flags == -1) event else flags or event
        }
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.deCode("", "") + Gson().toJson(autoTrackEvents))
        TDAnalytics.enableAutoTrack(flags)
    }

    /**
     * Build super properties JSON
     */
    fun buildSuperProperties(context: Context): JSONObject {
        val properties = JSONObject()
        try {
            // Time zone short name
            val tz = TimeZone.getDefault()
            val display = tz.getDisplayName(false, TimeZone.SHORT) // "GMT", "CST", "PST"
            properties.put(StringDecryptor.deCode("", ""), display)

            // Version string from resources
            val wonderVersion = context.getString(R.string.wonder_os_google_version)
            properties.put(StringDecryptor.deCode("", ""), wonderVersion)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return properties
    }

    /**
     * Track ad event with result
     */
    fun trackResultEvent(eventName: String?, eventKey: String?, duraKey: String?, isSuccess: Boolean, code: Int?, errorMsg: String?) {
        val platform = StringLookup.lookup("", "", eventName, "", "")
        AdParamValidator.validateArgs(eventKey, platform, "", "", duraKey)

        // Create CP event
        Event.build(StringDecryptor.deCode("", "")).copy(
            elapsed_time = eventKey,
            currency = eventName,
            channel_err_msg = duraKey,
            result_status = isSuccess,
            result_code = code?.toLong(),
            result_msg = errorMsg
        ).sendEvent()

        if (reportEnabled) {
            // Send to Thinking Data
            try {
                val properties = JSONObject()
                properties.put(StringDecryptor.deCode("", ""), eventName)
                properties.put(StringDecryptor.deCode("", ""), eventKey)
                properties.put(StringDecryptor.deCode("", ""), duraKey)
                properties.put(StringDecryptor.deCode("", ""), isSuccess)

                if (!isSuccess) {
                    properties.put(StringDecryptor.deCode("", ""), code)
                    properties.put(StringDecryptor.deCode("", ""), truncateString(errorMsg))
                }

                getSdk()?.track(StringDecryptor.deCode("", ""), properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Track ad event with code
     */
    fun trackCodeEvent(eventName: String?, eventKey: String?, duraKey: String?, status: Int, platform: String?, adCode: String?, errMsg: String?) {
        val key = StringLookup.lookup("", "", eventName, "", "")
        AdParamValidator.validateArgs(eventKey, key, "", "", duraKey)
        AdParamValidator.validateArgs(adCode, StringLookup.lookup("", "", platform, "", ""), "", "", errMsg)

        // Create CP event
        Event.build(StringDecryptor.deCode("", "")).copy(
            ad_platform = eventName,
            elapsed_time = duraKey,
            currency = eventKey,
            channel_err_msg = errMsg,
            channel_err_code = adCode,
            result_code = status.toLong(),
            result_msg = platform
        ).sendEvent()

        if (reportEnabled) {
            // Send to Thinking Data
            try {
                val properties = JSONObject()
                properties.put(StringDecryptor.deCode("", ""), eventName)
                properties.put(StringDecryptor.deCode("", ""), eventKey)
                properties.put(StringDecryptor.deCode("", ""), duraKey)
                properties.put(StringDecryptor.deCode("", ""), status)
                properties.put(StringDecryptor.deCode("", ""), truncateString(platform))
                properties.put(StringDecryptor.deCode("", ""), errMsg)
                getSdk()?.track(StringDecryptor.deCode("", ""), properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Track named event
     */
    fun trackNamedEvent(eventName: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecryptor.deCode("", ""), eventName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        getSdk()?.track(StringDecryptor.deCode("", ""), properties)
    }

    /**
     * Track event with extras
     */
    fun trackWithExtras(type: Int, messageId: Long, extrasJson: String?) {
        val properties = JSONObject()
        try {
            properties.put(StringDecryptor.deCode("", ""), type)
            properties.put(StringDecryptor.deCode("", ""), messageId)

            if (!extrasJson.isNullOrBlank()) {
                try {
                    val extrasObj = JSONObject(extrasJson)
                    for (key in extrasObj.keys()) {
                        properties.put(key, extrasObj.get(key))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Logger2.logError(Logger2.sdkLogTag, StringDecryptor.deCode("", ""))
                }
            }

            getSdk()?.track(StringDecryptor.deCode("", ""), properties)

            // Also create CP event
            Event.build(StringDecryptor.deCode("", "")).copy(
                ad_spots_type = type.toLong(),
                message_id = messageId
            ).sendEvent()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        MediationManager.trackOrQueueEvent(StringDecryptor.deCode("", ""), linkedMapOf(StringDecryptor.deCode("", "") to type))
    }

    /**
     * Track event with extras and default level
     */
    fun trackWithExtrasAndLevel(type: Int, messageId: Long, extrasJson: String?, defaultLevel: Int) {
        val properties = JSONObject()
        var level = defaultLevel
        try {
            properties.put(StringDecryptor.deCode("", ""), type)
            properties.put(StringDecryptor.deCode("", ""), messageId)

            if (!extrasJson.isNullOrBlank()) {
                try {
                    val extrasObj = JSONObject(extrasJson)
                    for (key in extrasObj.keys()) {
                        properties.put(key, extrasObj.get(key))
                    }

                    if (extrasObj.has(StringDecryptor.deCode("", ""))) {
                        level = properties.optInt(StringDecryptor.deCode("", ""))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Logger2.logError(Logger2.sdkLogTag, StringDecryptor.deCode("", ""))
                }
            }

            properties.put(StringDecryptor.deCode("", ""), level)
            getSdk()?.track(StringDecryptor.deCode("", ""), properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Set user list property
     */
    fun setUserListProperty(valueList: List<String>) {
        val sortedList = valueList.sorted()

        try {
            val valueJson = Gson().toJson(valueList)
            val storedJson = KeyValueStore.getString(StringDecryptor.deCode("", ""), "")

            if (valueJson == storedJson) {
                return
            }

            val fieldName = StringDecryptor.deCode("", "")

            // Unset existing
            getSdk()?.user_unset(fieldName)

            // Set new values
            val setObj = JSONObject()
            val jsonArray = JSONArray()
            for (value in sortedList) {
                jsonArray.put(value)
            }
            setObj.put(fieldName, jsonArray)
            getSdk()?.user_uniqAppend(setObj)

            // Save snapshot
            KeyValueStore.putString(StringDecryptor.deCode("", ""), valueJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Set user flag property
     */
    fun setUserFlag(isDynamicFlow: Boolean) {
        val properties = JSONObject()

        val currentStoredValue = KeyValueStore.getInt(
            StringDecryptor.deCode("", ""),
            -1 // 初始值未知
        )

        if (currentStoredValue != -1) {
            if ((currentStoredValue == 1 && isDynamicFlow) || (currentStoredValue == 0 && !isDynamicFlow)) {
                return // 当前值和已保存值一致，不需要重复上传
            }
        }

        // 保存最新值
        KeyValueStore.putInt(StringDecryptor.deCode("", ""), if (isDynamicFlow) 1 else 0)

        // 上传更新
        properties.put(StringDecryptor.deCode("", ""), isDynamicFlow)
        getSdk()?.user_set(properties)
    }

    /**
     * Track ad result event
     */
    fun trackAdResult( platform: String?, success: Boolean,errCode: Int, errMsg: String) {
        try {
            val properties = JSONObject()
            properties.put(StringDecryptor.deCode("", ""), platform)
            properties.put(StringDecryptor.deCode("", ""), success)
            properties.put(StringDecryptor.deCode("", ""), errCode)
            properties.put(StringDecryptor.deCode("", ""), truncateString(errMsg))
            properties.put(StringDecryptor.deCode("", ""),
                if (NetworkMonitor.connectivityLiveData.value == true) StringDecryptor.deCode("", "")
            else StringDecryptor.deCode("", ""))
            properties.put(StringDecryptor.deCode("", ""), DateTimeUtils.formatTime())
            getSdk()?.track(StringDecryptor.deCode("", ""), properties)

            // Also create CP event
            Event.build(StringDecryptor.deCode("", "")).copy(
                ad_format = platform,
                result_status = success,
                result_code = errCode.toLong(),
                result_msg = errMsg
            ).sendEvent()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
