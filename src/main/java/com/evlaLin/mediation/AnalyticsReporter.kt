/*
 * Reports app and ad activity to the ThinkingData SDK, and in most tracking methods also as an
 * Event sent through sendEvent, while Adjust gets global callback parameters. getSdk builds the
 * shared sdkInstance on first use from SdkInitializer.sdkConfig, preferring the current Activity
 * from SdkBootstrap.activityRef and falling back to the application. init then sets the time zone,
 * mode, logging, super properties, user login and auto-track, and starts Adjust. Every
 * ThinkingData call goes through getSdk with ?., so those calls do nothing while no usable config
 * exists. KeyValueStore snapshots stop the two user-property setters from re-uploading a value
 * that has not changed.
 */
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
    /**
     * Assigned only by init, from TDAnalytics.sInstances; while it stays null, getSdk retries init
     * on every call.
     */
    var sdkInstance: ThinkingAnalyticsSDK? = null
    /**
     * Read only by trackResultEvent and trackCodeEvent: when false they still send their Event but
     * skip the ThinkingData track call.
     */
    var reportEnabled: Boolean = false
    var debugMode:Boolean = false

    init {
        StringDecryptor.decrypt("", "")
    }

    /**
     * Lazy initialization of SDK instance
     */
    fun getSdk(): ThinkingAnalyticsSDK? {
        // Once an instance exists, later calls return it without reading the config again.
        if (sdkInstance == null) {
            try {
                // If sdkConfig or its ta_config is null, nothing is initialized and null is
                // returned, so callers' track calls become no-ops.
                SdkInitializer.sdkConfig?.let { sdkConfig ->
                    sdkConfig.ta_config?.let { taConfig ->
                        val activity = SdkBootstrap.activityRef.get()
                        // The Activity reference can be cleared, in which case the application is
                        // used instead; both are ContextWrapper subclasses, as init requires.
                        if (activity != null) {
                            init(activity, taConfig)  // 用当前 Activity 初始化
                        } else {
                            init(SdkBootstrap.application, taConfig)  // fallback
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // Any exception from init is printed and swallowed; sdkInstance may then stay
                // null, and the next call tries again.
                e.printStackTrace()
            }
        }
        return sdkInstance
    }

    /**
     * Caps error messages sent to ThinkingData at 512 characters, and null passes through
     * unchanged. Example: a 600-character message keeps its first 512 characters, and a
     * 512-character one is returned as is.
     */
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
        // A null device id becomes empty, and an empty id skips both the Adjust parameter and
        // TDAnalytics.login.
        val uid = UniqueIdUtil.deviceId ?: ""
        if (!TextUtils.isEmpty(uid)) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + uid)
            // The id is registered as a global callback parameter, so Adjust attaches it to the
            // events it sends after this call.
            Adjust.addGlobalCallbackParameter(StringDecryptor.decrypt("", ""), uid)
            TDAnalytics.login(uid)
        }
    }

    /**
     * Initialize Thinking Data SDK
     */
    fun init(context: ContextWrapper, config: ThinkingConfig?) {
        // Without a config, or with a blank app_id or server_url, Adjust is still started, but
        // ThinkingData is never set up and sdkInstance stays null.
        if (config == null || TextUtils.isEmpty(config.app_id) || TextUtils.isEmpty(config.server_url)) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            // Start Adjust SDK
            AdjustHolder.startFromConfig()
            return
        }

        // Initialize config
        val tdConfig = TDConfig.getInstance(
            context,
            config.app_id.trim(),
            config.server_url.trim()
        )
        // Uses a fixed zone id instead of the device default; TimeZone.getTimeZone returns GMT for
        // an id it does not recognize.
        tdConfig.setDefaultTimeZone(TimeZone.getTimeZone(StringDecryptor.decrypt("", "")))
        tdConfig.setMode(TDConfig.ModeEnum.NORMAL)

        TDAnalytics.init(tdConfig)
        // The instance is looked up by the config's name in the SDK's instance map; if no entry
        // exists, sdkInstance stays null.
        sdkInstance = TDAnalytics.sInstances[tdConfig.name]

        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))

        // Enable logging
        TDAnalytics.enableLog(SdkBootstrap.sdkEnabled);

        // Add Adjust callback parameters
        Adjust.addGlobalCallbackParameter(StringDecryptor.decrypt("", ""), TDAnalytics.getDistinctId())

        // Start Adjust SDK
        AdjustHolder.startFromConfig()

        // Login saved user
        loginSavedUser()

        // Set super properties
        TDAnalytics.setDynamicSuperProperties { buildSuperProperties(context) }

        // Background work on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            // Runs in a new IO-dispatcher scope that no lifecycle cancels, so init returns without
            // waiting for the advertising id report.
            AdvertisingIdReporter.report()
        }

        // Setup auto track
        val autoTrackEvents = intArrayOf(
            1,
            2,
            16,
            32
        )

        // -1 marks that no flag has been taken yet, so the first value is used as is and each
        // later one is OR-ed in. Trace: -1, then 1, 3, 19 and finally 51 (1|2|16|32).
        var flags = -1
        for (event in autoTrackEvents) {
            flags = if (flags == -1) event else flags or event
        }
        // The log shows the source array, not the combined flags value.
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + Gson().toJson(autoTrackEvents))
        TDAnalytics.enableAutoTrack(flags)
    }

    /**
     * Build super properties JSON
     */
    fun buildSuperProperties(context: Context): JSONObject {
        // The SDK calls this through setDynamicSuperProperties, so the map is rebuilt for each
        // event and reflects the current default time zone.
        val properties = JSONObject()
        try {
            // Time zone short name
            val tz = TimeZone.getDefault()
            // The false argument requests the standard-time short name, so a zone in daylight time
            // still reports its standard abbreviation.
            val display = tz.getDisplayName(false, TimeZone.SHORT) // "GMT", "CST", "PST"
            properties.put(StringDecryptor.decrypt("", ""), display)

            // Version string from resources
            val wonderVersion = context.getString(R.string.wonder_os_google_version)
            properties.put(StringDecryptor.decrypt("", ""), wonderVersion)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // On a JSONException, the keys added before the failure are still returned.
        return properties
    }

    /**
     * Track ad event with result
     */
    fun trackResultEvent(eventName: String?, eventKey: String?, duraKey: String?, isSuccess: Boolean, code: Int?, errorMsg: String?) {
        // Both validateArgs and the Event run before the reportEnabled check, so they happen for
        // every call.
        val platform = StringLookup.lookup("", "", eventName, "", "")
        AdParamValidator.validateArgs(eventKey, platform, "", "", duraKey)

        // Create CP event
        Event.build(StringDecryptor.decrypt("", "")).copy(
            adFormat = eventKey,
            currency = eventName,
            strategyId = duraKey,
            isSuccess = isSuccess,
            errorCode = code?.toLong(),
            errorMsg = errorMsg
        ).sendEvent()

        if (reportEnabled) {
            // Send to Thinking Data
            try {
                val properties = JSONObject()
                properties.put(StringDecryptor.decrypt("", ""), eventName)
                properties.put(StringDecryptor.decrypt("", ""), eventKey)
                properties.put(StringDecryptor.decrypt("", ""), duraKey)
                properties.put(StringDecryptor.decrypt("", ""), isSuccess)

                // The error code and message are added only on failure. With a null code,
                // org.json's put removes the key instead of storing null.
                if (!isSuccess) {
                    properties.put(StringDecryptor.decrypt("", ""), code)
                    properties.put(StringDecryptor.decrypt("", ""), truncateString(errorMsg))
                }

                // This may be the call that first initializes the SDK.
                getSdk()?.track(StringDecryptor.decrypt("", ""), properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Track ad event with code
     */
    @JvmStatic
    fun trackCodeEvent(eventName: String?, eventKey: String?, duraKey: String?, status: Int, errorMsg: String?, adCode: String?, strategyId: String?) {
        // Validation runs twice, once for the event and format pair and once for the ad unit and
        // strategy pair, before anything is sent.
        val key = StringLookup.lookup("", "", eventName, "", "")
        AdParamValidator.validateArgs(eventKey, key, "", "", duraKey)
        AdParamValidator.validateArgs(adCode, StringLookup.lookup("", "", errorMsg, "", ""), "", "", strategyId)

        // Create CP event
        Event.build(StringDecryptor.decrypt("", "")).copy(
            adSdk = eventName,
            adFormat = duraKey,
            currency = eventKey,
            strategyId = strategyId,
            adUnitId = adCode,
            errorCode = status.toLong(),
            errorMsg = errorMsg
        ).sendEvent()

        if (reportEnabled) {
            // Send to Thinking Data
            try {
                val properties = JSONObject()
                properties.put(StringDecryptor.decrypt("", ""), eventName)
                properties.put(StringDecryptor.decrypt("", ""), eventKey)
                properties.put(StringDecryptor.decrypt("", ""), duraKey)
                // Unlike trackResultEvent, the status and the truncated message are always
                // included, whatever the status value.
                properties.put(StringDecryptor.decrypt("", ""), status)
                properties.put(StringDecryptor.decrypt("", ""), truncateString(errorMsg))
                properties.put(StringDecryptor.decrypt("", ""), strategyId)
                getSdk()?.track(StringDecryptor.decrypt("", ""), properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Track named event
     */
    fun trackNamedEvent(eventName: String) {
        // There is no reportEnabled check and no Event here; if put fails, the event is tracked
        // with empty properties.
        val properties = JSONObject()
        try {
            properties.put(StringDecryptor.decrypt("", ""), eventName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        getSdk()?.track(StringDecryptor.decrypt("", ""), properties)
    }

    /**
     * Track event with extras
     */
    fun trackWithExtras(type: Int, messageId: Long, extrasJson: String?) {
        val properties = JSONObject()
        try {
            properties.put(StringDecryptor.decrypt("", ""), type)
            properties.put(StringDecryptor.decrypt("", ""), messageId)

            // Extras keys are merged after type and messageId; put replaces existing entries, so
            // an extras key with the same name overrides them.
            if (!extrasJson.isNullOrBlank()) {
                try {
                    val extrasObj = JSONObject(extrasJson)
                    for (key in extrasObj.keys()) {
                        properties.put(key, extrasObj.get(key))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                }
            }

            getSdk()?.track(StringDecryptor.decrypt("", ""), properties)

            // Also create CP event
            Event.build(StringDecryptor.decrypt("", "")).copy(
                levelId = type.toLong(),
                levelTime = messageId
            ).sendEvent()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Runs outside the try, so MediationManager gets the one-entry map of type even when
        // building the properties failed.
        MediationManager.trackOrQueueEvent(StringDecryptor.decrypt("", ""), linkedMapOf(StringDecryptor.decrypt("", "") to type))
    }

    /**
     * Track event with extras and default level
     */
    fun trackWithExtrasAndLevel(type: Int, messageId: Long, extrasJson: String?, defaultLevel: Int) {
        val properties = JSONObject()
        var level = defaultLevel
        try {
            properties.put(StringDecryptor.decrypt("", ""), type)
            properties.put(StringDecryptor.decrypt("", ""), messageId)

            if (!extrasJson.isNullOrBlank()) {
                try {
                    val extrasObj = JSONObject(extrasJson)
                    for (key in extrasObj.keys()) {
                        properties.put(key, extrasObj.get(key))
                    }

                    // The level starts at defaultLevel and is replaced only when extras carry that
                    // key. optInt coerces numeric strings: a value of "5" gives 5, while "abc"
                    // gives 0.
                    if (extrasObj.has(StringDecryptor.decrypt("", ""))) {
                        level = properties.optInt(StringDecryptor.decrypt("", ""))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                }
            }

            // The level is written after the merge, so it overrides any copy of the key that came
            // from extras.
            properties.put(StringDecryptor.decrypt("", ""), level)
            getSdk()?.track(StringDecryptor.decrypt("", ""), properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Set user list property
     */
    fun setUserListProperty(valueList: List<String>) {
        // The sorted copy is what gets uploaded, but the snapshot is Gson JSON of the list in the
        // caller's order. So ["b","a"] and ["a","b"] are stored as different snapshots.
        val sortedList = valueList.sorted()

        try {
            val valueJson = Gson().toJson(valueList)
            val storedJson = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")

            // Gson output for a list always starts with "[", so the "" default never matches and
            // the first call always uploads.
            if (valueJson == storedJson) {
                return
            }

            val fieldName = StringDecryptor.decrypt("", "")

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
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), valueJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /** The host asked Play to sell productId. */
    fun trackPurchaseEvent(productId: String) {
        try {
            // JSONObject.put returns the same object, which lets the properties be built inline.
            getSdk()?.track(StringDecryptor.decrypt("", ""), JSONObject().put(StringDecryptor.decrypt("", ""), productId))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /** Adds the push slots a message came with to the user's list. */
    fun writePushSlot(slots: List<String>) {
        try {
            getSdk()?.user_uniqAppend(JSONObject().put(StringDecryptor.decrypt("", ""), JSONArray(slots)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /** Revenue of one shown ad to ThinkingData. */
    fun trackAdRevenue(business: String, adType: String, scene: String, strategyId: String, adPosition: String, adUnitId: String, revenue: Double) {
        // Goes to ThinkingData only, with no Event and no reportEnabled check.
        try {
            val properties = JSONObject()
            properties.put(StringDecryptor.decrypt("", ""), business)
            properties.put(StringDecryptor.decrypt("", ""), adType)
            properties.put(StringDecryptor.decrypt("", ""), scene)
            properties.put(StringDecryptor.decrypt("", ""), strategyId)
            properties.put(StringDecryptor.decrypt("", ""), adPosition)
            properties.put(StringDecryptor.decrypt("", ""), adUnitId)
            properties.put(StringDecryptor.decrypt("", ""), revenue)
            getSdk()?.track(StringDecryptor.decrypt("", ""), properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /** Revenue of one shown ad as an own event; value is in thousandths. */
    fun reportRevenue(value: Double, adPosition: String, scene: String, adUnitId: String, sessionId: String) {
        // Goes out as an Event only; the ad position and session id travel in the generic f1 and
        // f2 fields.
        Event.build(StringDecryptor.decrypt("", "")).copy(adRevenue = value, adScene = scene, adUnitId = adUnitId, f1 = adPosition, f2 = sessionId).sendEvent()
    }

    /**
     * Set user flag property
     */
    fun setUserFlag(isDynamicFlow: Boolean) {
        val properties = JSONObject()

        // -1 means nothing has been stored yet; otherwise 1 stands for true and 0 for false.
        val currentStoredValue = KeyValueStore.getInt(
            StringDecryptor.decrypt("", ""),
            -1 // 初始值未知
        )

        if (currentStoredValue != -1) {
            // Only a stored value matching the argument returns early. Example: with 1 stored,
            // true returns, while false stores 0 and uploads.
            if ((currentStoredValue == 1 && isDynamicFlow) || (currentStoredValue == 0 && !isDynamicFlow)) {
                return // 当前值和已保存值一致，不需要重复上传
            }
        }

        // 保存最新值
        KeyValueStore.putInt(StringDecryptor.decrypt("", ""), if (isDynamicFlow) 1 else 0)

        // 上传更新
        properties.put(StringDecryptor.decrypt("", ""), isDynamicFlow)
        // The new value is already saved at this point, before the upload is attempted.
        getSdk()?.user_set(properties)
    }

    /**
     * Track ad result event
     */
    fun trackAdResult( platform: String?, success: Boolean,errCode: Int, errMsg: String) {
        try {
            val properties = JSONObject()
            properties.put(StringDecryptor.decrypt("", ""), platform)
            properties.put(StringDecryptor.decrypt("", ""), success)
            properties.put(StringDecryptor.decrypt("", ""), errCode)
            properties.put(StringDecryptor.decrypt("", ""), truncateString(errMsg))
            // A LiveData value that is still null counts as not connected, because only an
            // explicit true takes the first branch.
            properties.put(StringDecryptor.decrypt("", ""),
                if (NetworkMonitor.connectivityLiveData.value == true) StringDecryptor.decrypt("", "")
            else StringDecryptor.decrypt("", ""))
            properties.put(StringDecryptor.decrypt("", ""), DateTimeUtils.formatTime())
            getSdk()?.track(StringDecryptor.decrypt("", ""), properties)

            // Also create CP event
            Event.build(StringDecryptor.decrypt("", "")).copy(
                adFormat = platform,
                isSuccess = success,
                errorCode = errCode.toLong(),
                errorMsg = errMsg
            ).sendEvent()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
