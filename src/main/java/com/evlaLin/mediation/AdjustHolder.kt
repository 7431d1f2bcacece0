/*
 * Wraps the Adjust SDK in a process-wide singleton. It starts the SDK once, captures attribution
 * and persists its network, and exposes attribution fields where stored values take precedence
 * over the in-memory result. Attribution comes in either through the changed-listener or through
 * the initial getAttribution query. Both paths cancel the pending timeout timer and run the start
 * callback. Event tracking maps internal names to Adjust tokens and marks each sent name in
 * KeyValueStore so it goes out once. All state lives in plain vars with no synchronization.
 */
package com.evlaLin.mediation

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import org.json.JSONException
import org.json.JSONObject

object AdjustHolder {

    /**
     * Internal event name to Adjust token; trackEvent sends nothing for a name that is missing
     * here or maps to a blank token.
     */
    var eventMappings: Map<String, String> = emptyMap()
    /**
     * Set.add returns false for a name already present, so the not-enabled error is logged once
     * per name per process.
     */
    val pendingEvents = mutableSetOf<String>()

    /**
     * Last attribution seen. The getters fall back to it, and while it is non-null
     * requestAttribution answers at once.
     */
    var attribution: AdjustAttribution? = null
    @JvmField
    var attributionCallback: (() -> Unit)? = null

    /**
     * Set only after initSdk, so a second start2 call returns before touching the SDK or replacing
     * the callback.
     */
    var initialized = false
    @JvmField
    var timerRunning = false
    var timeoutTimer: TimeoutTimer? = null

    fun refreshAdid() {
        Adjust.getAdid { insertUserInfo(it) }
    }

    fun start2(appToken: String, callback: () -> Unit) {
        if (initialized) return
        attributionCallback = callback
        val application = SdkBootstrap.application
        val token = appToken.trim()
        // Adjust environment, picked by the bootstrap flag
        val environment = if (SdkBootstrap.firstLaunch) {
            StringDecryptor.decrypt("", "")
        } else {
            StringDecryptor.decrypt("", "")
        }
        val createAdjust = AdjustConfig(application, token, environment)
        // Verbose SDK logging only while SdkBootstrap.sdkEnabled is true; otherwise logging is
        // suppressed.
        createAdjust.setLogLevel(if (SdkBootstrap.sdkEnabled) LogLevel.VERBOSE else LogLevel.SUPPRESS)
        createAdjust.setOnAttributionChangedListener { applyAttribution(callback, it) }
        Adjust.addGlobalCallbackParameter(
            StringDecryptor.decrypt("", ""),
            application.getString(R.string.wonder_os_google_version)
        )
        Adjust.initSdk(createAdjust)
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        initialized = true
        // A null result does nothing here, which leaves the timeout timer scheduled below in
        // place.
        Adjust.getAttribution { result ->
            result?.let {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + result)
                // A blank network is stored as a fixed default string, while a null network is
                // stored as null.
                val network = if (result.network?.isBlank() == true) StringDecryptor.decrypt("", "") else result.network
                KeyValueStore.putString(StringDecryptor.decrypt("", ""), network)
                attribution = result

                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                timeoutTimer?.cancel()
                timeoutTimer = null
                refreshAdid()
                callback()
            }
        }
        scheduleTimeout()
    }

    /**
     * Precedence is the stored value under the first key, then the in-memory attribution network,
     * then a second stored key with its default. For example, with nothing stored and attribution
     * null, the second key's default is returned.
     */
    fun getNetwork(): String {
        val storedAttributionSource = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
        if (storedAttributionSource.isNotBlank()) return storedAttributionSource
        return attribution?.network ?: KeyValueStore.getString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
    }

    /**
     * Same precedence as getNetwork, but with an empty string as the final fallback; getCampaign
     * and getAdgroup follow the same pattern.
     */
    fun getCreative(): String {
        val storedCreative = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
        if (storedCreative.isNotBlank()) return storedCreative
        return attribution?.creative ?: ""
    }

    fun getCampaign(): String {
        val storedCampaignId = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
        if (storedCampaignId.isNotBlank()) return storedCampaignId
        return attribution?.campaign ?: ""
    }

    fun getAdgroup(): String {
        val storedAdgroup = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
        if (storedAdgroup.isNotBlank()) return storedAdgroup
        return attribution?.adgroup ?: ""
    }

    fun onInitCallback() {
        SdkBootstrap.fetchRemoteConfig()
    }

    fun startFromConfig() {
        SdkInitializer.sdkConfig?.adjust_config?.let { config ->
            start2(config.app_token) { onInitCallback() }
        }
    }

    fun scheduleTimeout() {
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        // onTimeout runs later on the main thread, not inside the caller's stack.
        Handler(Looper.getMainLooper()).post(::onTimeout)
    }

    /**
     * Any existing timer is cancelled before a new one starts, so this field holds at most one
     * TimeoutTimer.
     */
    private fun onTimeout() {
        if (timeoutTimer != null) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "")) // 已有计时器，直接取消
            timeoutTimer?.cancel()
            timeoutTimer = null
        }
        timeoutTimer = TimeoutTimer().apply { start() }
        timerRunning = false
    }

    private fun applyAttribution(callback: () -> Unit, result: AdjustAttribution?) {
        result?.let {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + result)
            attribution = result
            val network = if (result.network?.isBlank() == true) StringDecryptor.decrypt("", "") else result.network
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), network)
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))

            // 获取回调成功，清空 timer
            timeoutTimer?.cancel()
            timeoutTimer = null

            callback()
        }
    }

    /**
     * Stores the id, then builds a profile from the four attribution getters, adds the id only
     * when it is non-empty, and adds one fixed pair. A JSONException skips the remaining puts, but
     * the partial object is still sent.
     */
    fun insertUserInfo(uid: String?) {
        KeyValueStore.putString(StringDecryptor.decrypt("", ""), uid)
        val network = getNetwork()
        val campaign = getCampaign()
        val creative = getCreative()
        val adgroup = getAdgroup()
        AdParamValidator.validateArgs(campaign, StringLookup.lookup("", "", network, "", ""), "", "", creative)
        val profileData = JSONObject()
        try {
            profileData.put(StringDecryptor.decrypt("", ""), network)
            profileData.put(StringDecryptor.decrypt("", ""), campaign)
            profileData.put(StringDecryptor.decrypt("", ""), creative)
            profileData.put(StringDecryptor.decrypt("", ""), adgroup)
            if (!TextUtils.isEmpty(uid)) profileData.put(StringDecryptor.decrypt("", ""), uid)
            profileData.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The profile is sent with set-once semantics; when getSdk returns null, nothing is sent.
        AnalyticsReporter.getSdk()?.user_setOnce(profileData)
    }

    /**
     * Everything runs inside a block posted to the main looper. A cached attribution answers true
     * at once without querying Adjust.
     */
    fun requestAttribution(listener: EvlaLinSdkListener?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            if (attribution != null) {
                listener?.onAdjustCallBack(true, getNetwork(), getCampaign(), getAdgroup(), getCreative())
                return@post
            }
            // whichever comes first, the attribution or the 8 s timeout, answers the listener once
            var receivedAttribution = false
            val timeout = Runnable {
                if (!receivedAttribution) {
                    receivedAttribution = true
                    listener?.onAdjustCallBack(false, getNetwork(), getCampaign(), getAdgroup(), getCreative())
                }
            }
            handler.postDelayed(timeout, 8000)
            Adjust.getAttribution { result ->
                if (!receivedAttribution) {
                    receivedAttribution = true
                    handler.removeCallbacks(timeout)
                    // The result may be null and still overwrites the cache, so the getters then
                    // rely on stored values alone.
                    attribution = result
                    listener?.onAdjustCallBack(true, getNetwork(), getCampaign(), getAdgroup(), getCreative())
                }
            }
        }
    }

    /**
     * Each name is sent at most once per install, keyed by the name itself. The sent flag is
     * written only after Adjust.trackEvent, so an unmapped name can still be sent later once a
     * token appears.
     */
    fun trackEvent(event: String, adjustEvent: ((AdjustEvent) -> Unit)?) {
        if (KeyValueStore.getBoolean(event, false)) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + event + StringDecryptor.decrypt("", "")) // 已经上报过，直接拦截
            return
        }
        val adjustEventToken = eventMappings[event]
        if (adjustEventToken.isNullOrBlank()) {
            if (pendingEvents.add(event)) {
                Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + event + StringDecryptor.decrypt("", "")) // 配置中暂未开通该事件
            }
            return
        }
        val createEvent = AdjustEvent(adjustEventToken)
        // The caller can decorate the event, for example with partner parameters, before it is
        // sent.
        adjustEvent?.invoke(createEvent)
        Adjust.trackEvent(createEvent)
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + event + StringDecryptor.decrypt("", "") + adjustEventToken + StringDecryptor.decrypt("", ""))
        KeyValueStore.putBoolean(event, true)
    }

    /**
     * The name is a fixed prefix plus the index, so index 3 yields prefix + "3". The double value
     * is reset to 0.0 even when trackEvent returned early.
     */
    fun trackIndexedEvent(index: Int) {
        trackEvent(StringDecryptor.decrypt("", "") + index, ::addPartnerParameters)
        KeyValueStore.store?.encode(KeyValueStore.doubleValueKey, 0.0)
    }

    /**
     * Reads the accumulated double at event creation, before trackIndexedEvent resets it.
     */
    private fun addPartnerParameters(event: AdjustEvent) {
        event.addPartnerParameter(StringDecryptor.decrypt("", ""),
            KeyValueStore.getDoubleValue().toString())
    }

}
