/*
 * Brings up the host app's SDK stack in two stages. init binds the Application, opens a
 * multi-process MMKV store, restores the saved app language, registers a network callback and asks
 * SdkInitializer for remote config; on success onRemoteConfig starts analytics, Firebase, launch
 * tracking and Facebook events and attaches a user id. fetchRemoteConfig later runs a second,
 * guarded SdkInitializer pass that loads cached ad strategies, waits for a ready callback to
 * configure TikTok and billing in setupSdks, and then, once LoginManager is ready, initializes ad
 * networks for the current activity. The singleton's mutable fields are the state shared across
 * these callbacks.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.crashlytics
import com.tencent.mmkv.MMKV
import com.tiktok.TikTokBusinessSdk
import com.evlaLin.mediation.Logger2.logDebug
import com.evlaLin.mediation.Logger2.logError
import com.evlaLin.mediation.sdk.UserManager
import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.bean.BusinessBean
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.bean.SDKConfig
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

object SdkBootstrap {
    /**
     * Set once by init; later init calls return at once, so only the first caller's Application is
     * bound.
     */
    var initialized = false
    /**
     * Read from the store during init, false when the key is absent.
     */
    var firstLaunch: Boolean = false
    var previousActivityRef = WeakReference<Activity>(null)
    @JvmField
    var activityRef = WeakReference<Activity>(null)
    var sdkEnabled = true
    /**
     * Receives the device id and user type once ad setup has started in initAdSdks; null means
     * nobody is told.
     */
    var sdkListener: EvlaLinSdkListener? = null

    @Volatile
    var configLoading = false

    @JvmStatic
    lateinit var application: Application

    fun init(application: Application) {
        if (initialized) {
            return
        }
        this.application = application
        initialized = true
        logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        // MMKV must be initialized before mmkvWithID, and KeyValueStore.store must be set before
        // any KeyValueStore read below.
        MMKV.initialize(application)
        KeyValueStore.store = MMKV.mmkvWithID(StringDecryptor.decrypt("", ""), MMKV.MULTI_PROCESS_MODE, StringDecryptor.decrypt("", ""))
        this.firstLaunch = KeyValueStore.getBoolean(StringDecryptor.decrypt("", ""), false)
        val logTag = Logger2.sdkLogTag
        val msg = StringDecryptor.decrypt("", "") + this.firstLaunch
        logDebug(logTag, msg)
        NetworkMonitor.registerCallback()
        val language = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
        // With no saved language, an empty value is stored and the app-specific locale list is
        // cleared, so the system locale applies.
        if (language.isBlank()) {
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), "")
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        } else {
            LocaleManager.setLanguage(language)
        }
        // The config result is routed to onRemoteConfig; nothing else here depends on it
        // finishing.
        SdkInitializer.init(application) { success, config, error ->
            onRemoteConfig(application, success, config, error)
            Unit
        }
    }

    /**
     * Always logs the saved user into analytics and launches the login coroutine on the main
     * scope. Only a non-blank id is also attached: its MD5 as an Adjust partner parameter, the raw
     * id as an Adjust callback parameter and the Crashlytics user id. A null or blank id skips
     * that tagging. Any exception from the outer steps is logged as an error and swallowed.
     */
    fun setUserId2(userId: String?) {
        logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + userId + StringDecryptor.decrypt("", ""))
        try {
            AnalyticsReporter.loginSavedUser()
            AppScopes.mainScope.launch { LoginCoroutine("").execute() }
            if (userId != null && !userId.isBlank()) {
                Adjust.addGlobalPartnerParameter(StringDecryptor.decrypt("", ""), Md5Utils.md5(userId))
                Adjust.addGlobalCallbackParameter(StringDecryptor.decrypt("", ""), userId)
                try {
                    // Kept in its own try so a Crashlytics failure is logged at debug level and
                    // not reported as a general failure; both branches return.
                    Firebase.crashlytics.setUserId(userId)
                    return
                } catch (e: Exception) {
                    val msgX = StringDecryptor.decrypt("", "") + e
                    logDebug(Logger2.sdkLogTag, msgX)
                    return
                }
            }
        } catch (e: java.lang.Exception) {
            val error_tag = Logger2.sdkLogTag
            val msg = StringDecryptor.decrypt("", "")
            logError(error_tag, msg + e)
        }
    }

    /**
     * On failure only an error is logged and none of the SDKs below are started. On success the
     * analytics reporter is set up with ta_config first, then Firebase, launch tracking and
     * Facebook events.
     */
    private fun onRemoteConfig(application: Application, success: Boolean, config: SDKConfig?, error: String?) {
        if (success && config != null) {
            AnalyticsReporter.init(this.application, config.ta_config)
            FirebaseApp.initializeApp(application)
            LaunchTracker.init()
            FacebookEvents.initialize(application)
            val storedId = UniqueIdUtil.deviceId
            // A stored non-blank device id is used at once; otherwise AdIdLoader fetches one on
            // the IO scope and passes it to onUserIdFetched, which forwards it to setUserId2 from
            // that thread.
            if (storedId != null && !storedId.isBlank()) {
                setUserId2(storedId)
            } else {
                AppScopes.ioScope.launch { AdIdLoader(this@SdkBootstrap.application, ::onUserIdFetched).load() }
            }
            // One-shot event: the flag defaults to true, so the event goes out on the first
            // successful config; it is cleared before sending, so a later launch won't send it
            // again.
            if (KeyValueStore.getBoolean(StringDecryptor.decrypt("", ""), true)) {
                KeyValueStore.putBoolean(StringDecryptor.decrypt("", ""), false)
                Event.build(StringDecryptor.decrypt("", "")).sendEvent()
            }
            return
        }
        val errorTag = Logger2.sdkLogTag
        val logMessage = StringDecryptor.decrypt("", "") + error
        logError(errorTag, logMessage)
    }

    private fun onUserIdFetched(deviceId: String?) {
        setUserId2(deviceId)
    }

    /**
     * Requires either a non-blank stored value or a running Adjust timer; e.g. with a blank value
     * and the timer stopped, it logs and returns without touching configLoading.
     */
    fun fetchRemoteConfig() {
        if (KeyValueStore.getString(StringDecryptor.decrypt("", ""), "").isBlank() && !AdjustHolder.timerRunning) {
            logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }
        // Skips when mediation is already up or a load is in flight, so at most one strategy load
        // runs at a time.
        if (MediationFacade.initialized || configLoading) {
            return
        }
        // Set before the request so a second call made during the load returns at the check above.
        configLoading = true
        SdkInitializer.init(application) { success, config, error ->
            onAdStrategyLoaded(success, config, error)
            Unit
        }
    }

    private fun onAdStrategyLoaded(success: Boolean, config: SDKConfig?, error: String?) {
        if (success && config != null) {
            val strategyJson = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
            if (!strategyJson.isBlank()) {
                try {
                    // Parses the cached JSON array; a null result leaves adStrategyItems null and
                    // logs a count of 0.
                    val maybeStrategies = NetworkConfig.moshi.adapter(Array<AdStrategyItem>::class.java).fromJson(strategyJson)
                    AdConfigManager.adStrategyItems = maybeStrategies?.toList()
                    val strategyCountLog = Logger2.sdkLogTag
                    val strategyCount = AdConfigManager.adStrategyItems
                    val logEntry = StringDecryptor.decrypt("", "") + (strategyCount?.size ?: 0)
                    logDebug(strategyCountLog, logEntry)
                    AdConfigManager.applyConfig(true)
                } catch (ex: Exception) {
                    val msg = StringDecryptor.decrypt("", "") + ex
                    logError(Logger2.sdkLogTag, msg)
                }
            }

            val bootstrapConfig = config
            // setupSdks gets both this config and the ready callback's values, and prefers
            // SdkInitializer.sdkConfig over either.
            SdkInitializer.addReadyCallback { loaded, sdkConfig, loadError ->
                setupSdks(bootstrapConfig, loaded, sdkConfig, loadError)
                Unit
            }
            return
        }
        val errorTag = Logger2.sdkLogTag
        val decryptedErr = StringDecryptor.decrypt("", "") + error
        logError(errorTag, decryptedErr)
        // Cleared only on failure here, so a later fetchRemoteConfig can retry.
        configLoading = false
    }

    private fun startAdInit(config: SDKConfig) {
        // Ad network init waits for AdConfigManager's init callback, which passes its own success
        // flag and strategies.
        AdConfigManager.addInitCallback { success, strategies, error ->
            initAdSdks(config, success, strategies, error)
            Unit
        }
    }

    /**
     * A failed ad-config init is only logged; the ad source is still resolved and setup proceeds.
     * With no live activity, ad setup is skipped, but TikTok tracking still starts and
     * configLoading is still cleared.
     */
    fun initAdSdks(config: SDKConfig, success: Boolean, strategies: List<*>?, error: String?) {
        if (!success) {
            val errTag = Logger2.sdkLogTag
            logError(errTag, StringDecryptor.decrypt("", "") + error)
        }
        AdManager.currentAdId = AdConfigManager.resolveAdSource()
        val src = Logger2.sdkLogTag
        val srcLabel = StringDecryptor.decrypt("", "")
        val srcLog = srcLabel + AdManager.currentAdId
        logDebug(src, srcLog)
        val activity = activityRef.get()
        if (activity != null) {
            val portraitTag = Logger2.sdkLogTag
            val portraitMsg = StringDecryptor.decrypt("", "")
            logDebug(portraitTag, portraitMsg)
            val initListener = Placeholder()
            AdManager.currentAdId = AdConfigManager.resolveAdSource()
            val currentLabel = Logger2.sdkLogTag
            val resolvedLabel = StringDecryptor.decrypt("", "")
            val resolvedLog = resolvedLabel + AdManager.currentAdId
            logDebug(currentLabel, resolvedLog)
            logDebug(currentLabel, MemoryInfoHelper.describeMemory(activity))
            val merged = ArrayList<BusinessBean>()
            val adConfig = config.ad_config
            val adSource = AdManager.currentAdId
            // A non-null source is recorded both as an analytics super property and as an Adjust
            // callback parameter.
            if (adSource != null) {
                val json = JSONObject()
                json.put(StringDecryptor.decrypt("", ""), adSource)
                TDAnalytics.setSuperProperties(json)
                Adjust.addGlobalCallbackParameter(StringDecryptor.decrypt("", ""), adSource)
            }
            // Picks which networks' keys to register from the resolved source; a missing key
            // becomes an empty string after the null-safe trim.
            if (StringDecryptor.decrypt("", "") == AdManager.currentAdId) {
                merged.add(BusinessBean(StringDecryptor.decrypt("", ""), adConfig?.max_appKey?.trim() ?: ""))
            } else if (StringDecryptor.decrypt("", "") == AdManager.currentAdId) {
                merged.add(BusinessBean(StringDecryptor.decrypt("", ""), adConfig?.is_appKey?.trim() ?: ""))
            } else if (StringDecryptor.decrypt("", "") == AdManager.currentAdId) {
                merged.add(BusinessBean(StringDecryptor.decrypt("", ""), adConfig?.admob_application_id?.trim() ?: ""))
            } else if (StringDecryptor.decrypt("", "") == AdManager.currentAdId &&
                MemoryInfoHelper.getMemoryInfo(activity)?.lowMemory != true
            ) {
                // Unless the device is low on memory, all three networks are registered
                merged.add(BusinessBean(StringDecryptor.decrypt("", ""), adConfig?.max_appKey?.trim() ?: ""))
                merged.add(BusinessBean(StringDecryptor.decrypt("", ""), adConfig?.is_appKey?.trim() ?: ""))
                merged.add(BusinessBean(StringDecryptor.decrypt("", ""), adConfig?.admob_application_id?.trim() ?: ""))
            } else {
                // The fallback reads default_sdk_type from SdkInitializer.sdkConfig, not the
                // config argument; if it matches none of the three, merged stays empty.
                val defaultSdkType = SdkInitializer.sdkConfig?.ad_config?.default_sdk_type
                if (StringDecryptor.decrypt("", "") == defaultSdkType) {
                    merged.add(BusinessBean(StringDecryptor.decrypt("", ""), adConfig?.max_appKey?.trim() ?: ""))
                } else if (StringDecryptor.decrypt("", "") == defaultSdkType) {
                    merged.add(BusinessBean(StringDecryptor.decrypt("", ""), adConfig?.is_appKey?.trim() ?: ""))
                } else if (StringDecryptor.decrypt("", "") == defaultSdkType) {
                    merged.add(BusinessBean(StringDecryptor.decrypt("", ""), adConfig?.admob_application_id?.trim() ?: ""))
                }
            }

            val sdkLog = Logger2.sdkLogTag
            logDebug(sdkLog, StringDecryptor.decrypt("", ""))
            // Adapters are initialized only after consent gathering, with the merged list handed
            // to the callback.
            ConsentManager.gatherConsent(activity, AdapterInitCallback(merged, initListener, activity))
            // Marked right after consent gathering starts, so fetchRemoteConfig returns early from
            // then on.
            MediationFacade.initialized = true
            // Launch data that arrived before an activity existed is replayed now.
            if (LaunchTracker.pendingData != null) {
                LaunchTracker.onActivityReady(activity)
            }
            UserManager.detectUserType()
            sdkListener?.onSdkInitCompleted(UniqueIdUtil.deviceId, UserManager.getUserType())
        } else {
            logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        }
        TikTokBusinessSdk.startTrack()
        val triggerTag = Logger2.sdkLogTag
        logDebug(triggerTag, StringDecryptor.decrypt("", ""))
        // Reached on both paths, ending the load that fetchRemoteConfig started.
        configLoading = false
    }

    fun setupSdks(config: SDKConfig, success: Boolean, sdkConfig: SDKConfig?, error: String?) {
        if (!success) {
            val type1 = Logger2.sdkLogTag
            logError(type1, StringDecryptor.decrypt("", "") + error)
        }
        // Prefers the config held by SdkInitializer and falls back to the captured one, so
        // AdManager always receives a non-null config.
        val finalConfig = SdkInitializer.sdkConfig ?: config
        AdManager.loadAdConfig(finalConfig)
        logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + application.getString(R.string.wonder_os_google_version))
        val tiktokConfig = SdkInitializer.sdkConfig?.tiktok_config
        // TikTok is initialized only when its config exists and none of the three fields is blank;
        // a null field is not blank here, so it passes the check.
        if (tiktokConfig == null) {
            logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        } else if (tiktokConfig.app_id?.isBlank() == true) {
            logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        } else if (tiktokConfig.tiktok_app_id?.isBlank() == true) {
            logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        } else if (tiktokConfig.app_secret?.isBlank() == true) {
            logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        } else {
            TikTokBusinessSdk.initializeSdk(TikTokBusinessSdk.TTConfig(application, tiktokConfig.app_secret).setAppId(tiktokConfig.app_id).setTTAppId(tiktokConfig.tiktok_app_id).disableAutoEvents(), TikTokInitCallback())
        }
        val appContext = application
        val iapConfig = finalConfig.iap_config
        // Billing setup runs only when iap_config exists and PurchaseManager is not yet ready.
        if (iapConfig == null) {
            logDebug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
        } else if (!PurchaseManager.isSdkReady) {
            if (TextUtils.isEmpty(SdkInitializer.sdkConfig?.sdk_app_id)) {
                logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                throw IllegalArgumentException(StringDecryptor.decrypt("", ""))
            }
            val productLists = ProductListBuilder.buildProductLists(iapConfig)
            // Records flags in PurchaseManager.productNames when the first two lists, or the third
            // list alone, are empty.
            if (productLists.primary.isEmpty() && productLists.secondary.isEmpty()) {
                PurchaseManager.productNames.put(StringDecryptor.decrypt("", ""), true)
            }
            if (productLists.tertiary.isEmpty()) {
                PurchaseManager.productNames.put(StringDecryptor.decrypt("", ""), true)
            }
            // With all three lists empty no billing connection is made; otherwise the connection
            // starts and isSdkReady stops later calls from repeating it.
            if (productLists.primary.isEmpty() && productLists.secondary.isEmpty() && productLists.tertiary.isEmpty()) {
                logError(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
                PurchaseManager.isListening = false
            } else {
                PurchaseManager.isListening = true
                val builder = BillingClientBuilder(appContext)
                builder.consumableIds = productLists.primary
                builder.nonConsumableIds = productLists.secondary
                builder.subscriptionIds = productLists.tertiary
                builder.callback = PurchaseErrorHandler
                PurchaseManager.purchaseListener = builder.startConnection()
                PurchaseManager.isSdkReady = true
            }
        }
        // Ad network init is deferred until LoginManager is ready; it is reached whatever the
        // TikTok and billing outcome, unless the sdk_app_id check above threw.
        LoginManager.whenReady { startAdInit(finalConfig) }
    }

}
