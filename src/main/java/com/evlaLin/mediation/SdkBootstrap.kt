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
import com.evlaLin.mediation.Logger.log
import com.evlaLin.mediation.Logger.logError
import com.evlaLin.mediation.StringCipher.decrypt
import com.evlaLin.mediation.sdk.UserManager
import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.bean.BusinessBean
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.bean.SDKConfig
import org.json.JSONObject
import java.lang.ref.WeakReference

object SdkBootstrap {
    var initialized = false
    var firstLaunch: Boolean = false
    var previousActivityRef = WeakReference<Activity>(null)
    var activityRef = WeakReference<Activity>(null)
    var sdkEnabled = true
    var sdkListener: EvlaLinSdkListener? = null

    @Volatile
    var configLoading = false

    lateinit var application: Application

    fun init(application: Application) {
        if (initialized) {
            return
        }
        this.application = application
        initialized = true
        log(Logger.sdkLogTag, decrypt("", ""))
        MMKV.initialize(application)
        KeyValueStore.mmkv = MMKV.mmkvWithID(decrypt("", ""), MMKV.MULTI_PROCESS_MODE, decrypt("", ""))
        this.firstLaunch = KeyValueStore.getBoolean(decrypt("", ""), false)
        val logTag = Logger.sdkLogTag
        val msg = decrypt("", "") + this.firstLaunch
        log(logTag, msg)
        NetworkMonitor.registerCallback()
        val language = KeyValueStore.getString(decrypt("", ""), "")
        if (language.isBlank()) {
            KeyValueStore.putString(decrypt("", ""), "")
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        } else {
            LanguageManager.applyLanguage(language)
        }
        SdkInitializer.init(application) { success, config, error ->
            onRemoteConfig(application, success, config, error)
            Unit
        }
    }

    fun setUserId2(userId: String?) {
        log(Logger.sdkLogTag, decrypt("", "") + userId + decrypt("", ""))
        try {
            AnalyticsReporter.updateUser()
            PendingTasks.onUserIdSet()
            if (userId != null && !userId.isBlank()) {
                Adjust.addGlobalPartnerParameter(decrypt("", ""), HashUtil.hash(userId))
                Adjust.addGlobalCallbackParameter(decrypt("", ""), userId)
                try {
                    Firebase.crashlytics.setUserId(userId)
                    return
                } catch (eX: Exception) {
                    val loger_tag = Logger.sdkLogTag
                    val msgX = decrypt("", "") + eX
                    log(loger_tag, msgX)
                    return
                }
            }
        } catch (e: java.lang.Exception) {
            val error_tag = Logger.sdkLogTag
            val msg = decrypt("", "")
            logError(error_tag, msg + e)
        }
    }

    private fun onRemoteConfig(application: Application, success: Boolean, config: SDKConfig?, error: String?) {
        if (success && config != null) {
            AnalyticsReporter.init(this.application, config.ta_config)
            FirebaseApp.initializeApp(application)
            LaunchTracker.init()
            FacebookEvents.initializeSdk(application)
            val storedId = UniqueIdUtil.getDeviceId()
            if (storedId != null && !storedId.isBlank()) {
                setUserId2(storedId)
            } else {
                UniqueIdUtil.fetchDeviceId(this.application, ::onUserIdFetched)
            }
            if (KeyValueStore.getBoolean(decrypt("", ""), true)) {
                KeyValueStore.putBoolean(decrypt("", ""), false)
                Event.build(decrypt("", "")).sendEvent()
            }
            return
        }
        val errorTag = Logger.sdkLogTag
        val logMessage = decrypt("", "") + error
        logError(errorTag, logMessage)
    }

    private fun onUserIdFetched(deviceId: String) {
        setUserId2(deviceId)
    }

    fun fetchRemoteConfig() {
        if (KeyValueStore.getString(decrypt("", ""), "").isBlank() && !AdjustTracker.timerRunning) {
            logError(Logger.sdkLogTag, decrypt("", ""))
            return
        }
        if (MediationFacade.initialized || configLoading) {
            return
        }
        configLoading = true
        SdkInitializer.init(application) { success, config, error ->
            onAdStrategyLoaded(success, config, error)
            Unit
        }
    }

    private fun onAdStrategyLoaded(success: Boolean, config: SDKConfig?, error: String?) {
        if (success && config != null) {
            val strategyJson = KeyValueStore.getString(decrypt("", ""), "")
            if (!strategyJson.isBlank()) {
                try {
                    val maybeStrategies = JsonParser.moshi.adapter(Array<AdStrategyItem>::class.java).fromJson(strategyJson)
                    AdStrategyManager.adStrategyItems = maybeStrategies?.toList()
                    val strategyCountLog = Logger.sdkLogTag
                    val strategyCount = AdStrategyManager.adStrategyItems
                    val logEntry = decrypt("", "") + (strategyCount?.size ?: 0)
                    log(strategyCountLog, logEntry)
                    AdStrategyManager.onStrategiesLoaded(true)
                } catch (ex: Exception) {
                    val msg = decrypt("", "") + ex
                    logError(Logger.sdkLogTag, msg)
                }
            }

            val bootstrapConfig = config
            SdkInitializer.init { loaded, sdkConfig, loadError ->
                setupSdks(bootstrapConfig, loaded, sdkConfig, loadError)
                Unit
            }
            return
        }
        val errorTag = Logger.sdkLogTag
        val decryptedErr = decrypt("", "") + error
        logError(errorTag, decryptedErr)
        configLoading = false
    }

    private fun startAdInit(config: SDKConfig) {
        AdStrategyManager.fetchStrategies { success, strategies, error ->
            initAdSdks(config, success, strategies, error)
            Unit
        }
    }

    fun initAdSdks(config: SDKConfig, success: Boolean, strategies: List<*>?, error: String?) {
        if (!success) {
            val errTag = Logger.sdkLogTag
            logError(errTag, decrypt("", "") + error)
        }
        AdManager.currentAdId = AdStrategyManager.resolveAdSource()
        val src = Logger.sdkLogTag
        val srcLabel = decrypt("", "")
        val srcLog = srcLabel + AdManager.currentAdId
        log(src, srcLog)
        val activity = activityRef.get()
        if (activity != null) {
            val portraitTag = Logger.sdkLogTag
            val portraitMsg = decrypt("", "")
            log(portraitTag, portraitMsg)
            val initListener = AdInitListener()
            AdManager.currentAdId = AdStrategyManager.resolveAdSource()
            val currentLabel = Logger.sdkLogTag
            val resolvedLabel = decrypt("", "")
            val resolvedLog = resolvedLabel + AdManager.currentAdId
            log(currentLabel, resolvedLog)
            log(currentLabel, DeviceInfo.describe(activity))
            val merged = ArrayList<BusinessBean>()
            val adConfig = config.ad_config
            val adSource = AdManager.currentAdId
            if (adSource != null) {
                val json = JSONObject()
                json.put(decrypt("", ""), adSource)
                TDAnalytics.setSuperProperties(json)
                Adjust.addGlobalCallbackParameter(decrypt("", ""), adSource)
            }
            if (decrypt("", "") == AdManager.currentAdId) {
                merged.add(BusinessBean(decrypt("", ""), adConfig?.max_appKey?.trim() ?: ""))
            } else if (decrypt("", "") == AdManager.currentAdId) {
                merged.add(BusinessBean(decrypt("", ""), adConfig?.is_appKey?.trim() ?: ""))
            } else if (decrypt("", "") == AdManager.currentAdId) {
                merged.add(BusinessBean(decrypt("", ""), adConfig?.admob_application_id?.trim() ?: ""))
            } else if (decrypt("", "") == AdManager.currentAdId &&
                DeviceInfo.getMemoryInfo(activity)?.lowMemory != true
            ) {
                // Unless the device is low on memory, all three networks are registered
                merged.add(BusinessBean(decrypt("", ""), adConfig?.max_appKey?.trim() ?: ""))
                merged.add(BusinessBean(decrypt("", ""), adConfig?.is_appKey?.trim() ?: ""))
                merged.add(BusinessBean(decrypt("", ""), adConfig?.admob_application_id?.trim() ?: ""))
            } else {
                val defaultSdkType = SdkInitializer.sdkConfig?.ad_config?.default_sdk_type
                if (decrypt("", "") == defaultSdkType) {
                    merged.add(BusinessBean(decrypt("", ""), adConfig?.max_appKey?.trim() ?: ""))
                } else if (decrypt("", "") == defaultSdkType) {
                    merged.add(BusinessBean(decrypt("", ""), adConfig?.is_appKey?.trim() ?: ""))
                } else if (decrypt("", "") == defaultSdkType) {
                    merged.add(BusinessBean(decrypt("", ""), adConfig?.admob_application_id?.trim() ?: ""))
                }
            }

            val sdkLog = Logger.sdkLogTag
            log(sdkLog, decrypt("", ""))
            AdSdkLauncher.launch(activity, AdSdkInitTask(merged, initListener, activity))
            MediationFacade.initialized = true
            if (LaunchTracker.pendingData != null) {
                LaunchTracker.onActivityReady(activity)
            }
            UserManager.detectUserType()
            sdkListener?.onSdkInitCompleted(UniqueIdUtil.getDeviceId(), UserManager.userType)
        } else {
            logError(Logger.sdkLogTag, decrypt("", ""))
        }
        TikTokBusinessSdk.startTrack()
        val triggerTag = Logger.sdkLogTag
        log(triggerTag, decrypt("", ""))
        configLoading = false
    }

    fun setupSdks(config: SDKConfig, success: Boolean, sdkConfig: SDKConfig?, error: String?) {
        if (!success) {
            val type1 = Logger.sdkLogTag
            logError(type1, decrypt("", "") + error)
        }
        val finalConfig = SdkInitializer.sdkConfig ?: config
        AdManager.loadAdConfig(finalConfig)
        log(Logger.sdkLogTag, decrypt("", "") + application.getString(R.string.wonder_os_google_version))
        val tiktokConfig = SdkInitializer.sdkConfig?.tiktok_config
        if (tiktokConfig == null) {
            logError(Logger.sdkLogTag, decrypt("", ""))
        } else if (tiktokConfig.app_id?.isBlank() == true) {
            logError(Logger.sdkLogTag, decrypt("", ""))
        } else if (tiktokConfig.tiktok_app_id?.isBlank() == true) {
            logError(Logger.sdkLogTag, decrypt("", ""))
        } else if (tiktokConfig.app_secret?.isBlank() == true) {
            logError(Logger.sdkLogTag, decrypt("", ""))
        } else {
            TikTokBusinessSdk.initializeSdk(TikTokBusinessSdk.TTConfig(application, tiktokConfig.app_secret).setAppId(tiktokConfig.app_id).setTTAppId(tiktokConfig.tiktok_app_id).disableAutoEvents(), TikTokInitCallback())
        }
        val appContext = application
        val iapConfig = finalConfig.iap_config
        if (iapConfig == null) {
            log(decrypt("", ""), decrypt("", ""))
        } else if (!BillingManager.initialized) {
            if (TextUtils.isEmpty(SdkInitializer.sdkConfig?.sdk_app_id)) {
                logError(Logger.sdkLogTag, decrypt("", ""))
                throw IllegalArgumentException(decrypt("", ""))
            }
            val productLists = ProductIdParser.parse(iapConfig)
            if (productLists.consumableIds.isEmpty() && productLists.nonConsumableIds.isEmpty()) {
                BillingManager.emptyProductTypes.put(decrypt("", ""), true)
            }
            if (productLists.subscriptionIds.isEmpty()) {
                BillingManager.emptyProductTypes.put(decrypt("", ""), true)
            }
            if (productLists.consumableIds.isEmpty() && productLists.nonConsumableIds.isEmpty() && productLists.subscriptionIds.isEmpty()) {
                logError(decrypt("", ""), decrypt("", ""))
                BillingManager.enabled = false
            } else {
                BillingManager.enabled = true
                val builder = BillingClientBuilder(appContext)
                builder.consumableIds = productLists.consumableIds
                builder.nonConsumableIds = productLists.nonConsumableIds
                builder.subscriptionIds = productLists.subscriptionIds
                builder.autoConnect = true
                val billingClient = builder.build()
                BillingManager.billingClient = billingClient
                billingClient.purchaseListener = PurchaseListener()
                BillingManager.initialized = true
            }
        }
        PendingTasks.runWhenReady { startAdInit(finalConfig) }
    }

}
