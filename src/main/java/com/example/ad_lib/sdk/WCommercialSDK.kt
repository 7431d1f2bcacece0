/*
 * Gives the app one object to call for ads, in-app billing, vibration, logging, push and
 * attribution, and forwards those calls to shared holders such as AppContextHolder,
 * BillingRepository and OnlineConfig. State lives in those holders. init stores the Application
 * and runs setup. registerSDKCallBack later stores the Activity and the callback through which
 * many results are reported. Purchase and subscribe share one timestamp to drop rapid repeats,
 * then either hand off to the billing manager or report a not-ready failure. Several getters and
 * the vibration calls return early while the SDK is not ready.
 */
package com.example.ad_lib.sdk

import crypto.StringDecryptor
import core.AppContextHolder
import core.BooleanCallback
import core.PrefKeyBuilder
import billing.BillingRepository
import events.FacebookEvents
import config.OnlineConfig
import util.DeviceUtils
import util.EventLogger
import util.GaIdProvider
import util.PreferenceStore
import util.StateFlags
import util.VibrationHelper
import session.SessionCleaner
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.R
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.enums.AdBanType
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.ironsource.mediationsdk.IronSource
import java.lang.ref.SoftReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 需要自行实现WLogListener的接口，传入WlogListener增加SDKLog
 * */
object WCommercialSDK {
    /**
     * Attribution values are read from AppContextHolder on every access, so each read reflects
     * what the holder has at that moment rather than a value captured here.
     */
    val network: String
        get() = AppContextHolder.getNetwork()

    // ADGroup
    val adgroup: String
        get() = AppContextHolder.getAdgroup()

    // Campaign
    val campaign: String
        get() = AppContextHolder.getCampaign()

    // Creative
    val creative: String
        get() = AppContextHolder.getCreative()

    // SDK未就绪时返回空字符串
    val gaId: String
        get() {
            // The readiness check logs before the early return, so the skipped lookup shows up in
            // the SDK log instead of GaIdProvider being queried before setup.
            if (!AppContextHolder.sdkReady) {
                EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
                return ""
            }
            return GaIdProvider.getGaId()
        }

    val countryCode: String
       get() {
           val prefs =
               PreferenceStore.instance().sharedPreferences()
           // The ?. and ?: operators turn both a missing SharedPreferences instance and a stored
           // null into an empty string, so callers never receive null.
           return prefs?.getString(StringDecryptor.decrypt("", ""),"") ?: ""
       }

    // 在线配置
    val onlineConfig: String?
        get() = OnlineConfig.config

    // 初始化SDK
    fun init(application: Application) {
        // The application is stored before the validity check, so AppContextHolder.application is
        // set even when setup is skipped.
        AppContextHolder.application = application
        if (AppContextHolder.isValidContext(application)) {
            AppContextHolder.setup(application)
        }
    }

    // 初始化SDK，isTrackCrash 未被使用
    fun init(application: Application, isTrackCrash: Boolean) {
        // The body matches the one-argument init, so both overloads leave the holder in the same
        // state.
        AppContextHolder.application = application
        if (AppContextHolder.isValidContext(application)) {
            AppContextHolder.setup(application)
        }
    }

    fun onNewIntent(intent: Intent) {
        EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
        // This is the same handler registerSDKCallBack applies to the launch Activity's intent, so
        // later intents and the first one are processed alike.
        AppContextHolder.handleIntent(intent)
    }

    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {
        // The reference is replaced before the validity and readiness checks, so it changes even
        // when registration returns early. SoftReference does not keep the Activity from being
        // collected.
        AppContextHolder.activityRef = SoftReference(activity)
        if (AppContextHolder.isValidContext(activity)) {
            // On this early return the callback is not stored, so results routed through
            // sdkCallBack do not reach this caller.
            if (!AppContextHolder.sdkReady) {
                EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
                return
            }
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))

            AppContextHolder.activityRef = SoftReference(activity)
            // The callback must be stored before the Adjust and config replays below, because both
            // deliver through sdkCallBack.
            AppContextHolder.sdkCallBack = adCallBack

            if (FacebookSdk.isInitialized()) {
                // The logger is created only when the Facebook SDK is initialized; otherwise
                // eventLogger keeps whatever it held before.
                AppContextHolder.eventLogger = AppEventsLogger.newLogger(activity)
            }
            if (AppContextHolder.adjustCallbackPending) {
                // This replays an Adjust result that arrived before any callback was registered.
                // The flag is cleared first, so the result is delivered once.
                AppContextHolder.adjustCallbackPending = false
                AppContextHolder.sdkCallBack?.onAdjustCallBack(true)
            }
            // The config is captured before the callback is installed, to decide whether a result
            // can be reported right away.
            val cacheOnline = OnlineConfig.config
            OnlineConfig.configCallback = BooleanCallback { boolean ->
                AppContextHolder.sdkCallBack?.onBMSConfigCallBack(boolean, OnlineConfig.config ?: "")
            }
            // There are three cases. A non-empty cached config fires onCall(true) now. An empty
            // config fires onCall(false) now if the fetch has finished. An empty config with the
            // fetch still running fires nothing here, and the callback is left for the later
            // result.
            if (cacheOnline.isNullOrEmpty()) {
                if (OnlineConfig.configFinished) {
                    OnlineConfig.configCallback?.onCall(false)
                }
            } else {
                OnlineConfig.configCallback?.onCall(true)
            }

            // 处理启动Activity的Intent
            AppContextHolder.handleIntent(activity.intent)
        } else {
            // Only a log happens here; activityRef was already set above.
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
        }
    }



    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        AppContextHolder.handleFirebaseMessage(activity, messageIntent)
    }

    fun getSDKVersionName(context: Context): String {
        return context.getString(R.string.wonder_os_google_version)
    }

    //内购
    //=====================
    val productList: List<ProductInfo>
        get() = BillingRepository.productList

    // 800毫秒内的重复调用会被忽略
    fun purchase(activity: Activity, productId: String) {
        // Repeat calls are filtered by timestamp. A call at t=1000 stamps 1000. A call at t=1500
        // differs by 500, which is under 800, so it is dropped without updating the stamp. A call
        // at t=1900 differs by 900 and passes. subscribe uses the same stamp, so a subscribe right
        // after a purchase is also dropped.
        if (System.currentTimeMillis() - AppContextHolder.lastPurchaseTime < 800L) {
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
            return
        }
        // The stamp is set before the readiness check, so a not-ready failure also starts a new
        // 800 ms window.
        AppContextHolder.lastPurchaseTime = System.currentTimeMillis()

        EventLogger.log(EventLogger.TAG, PrefKeyBuilder.build("", "", StringBuilder(), productId))
        // initBilling runs on every accepted call, before readiness is checked.
        AppContextHolder.initBilling()

        // On the ready path, the pending id is set and this product's state flag is set to false.
        // The purchase flow is then launched, and the pending id is cleared as soon as
        // billingManager.purchase returns.
        if (BillingRepository.isBillingReady) {
            BillingRepository.pendingProductId = productId
            val billingManager = BillingRepository.billingManager
            StateFlags.setProductState(false, productId)
            billingManager.purchase(activity, productId)
            BillingRepository.clearPending()
        }else{
            // When billing is not ready, a reconnect is requested and failure code 100000 with
            // CLIENT_NOT_READY is reported at once. If no callback is registered, nothing is
            // reported.
            AppContextHolder.retryBillingConnection()
            AppContextHolder.sdkCallBack?.onPurchaseFail(productId, 100000,
                ErrorType.CLIENT_NOT_READY.toString(), BillingCode.getMessageByCode(100000))
        }
    }

    //订阅
    fun subscribe(activity: Activity, productId: String) {
        if (System.currentTimeMillis() - AppContextHolder.lastPurchaseTime < 800L) {
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
            return
        }
        AppContextHolder.lastPurchaseTime = System.currentTimeMillis()

        EventLogger.log(EventLogger.TAG, PrefKeyBuilder.build("", "", StringBuilder(), productId))
        AppContextHolder.initBilling()

        // Unlike purchase, this path does not call StateFlags.setProductState before launching.
        if (BillingRepository.isBillingReady) {
            BillingRepository.pendingProductId = productId
            val billingManager = BillingRepository.billingManager
            billingManager.subscribe(activity, productId)
            BillingRepository.clearPending()
        }else{
            AppContextHolder.retryBillingConnection()
            AppContextHolder.sdkCallBack?.onPurchaseFail(productId, 100000,
                ErrorType.CLIENT_NOT_READY.toString(), BillingCode.getMessageByCode(100000))
        }
    }

    /**
     *若产品包含有效订阅中的一个，则返回true，无则返回false
     * */
    fun isSubscribeValid(productId: String): Boolean {
        // This is a linear scan with exact string comparison on info.product. An empty list, or no
        // match, gives false.
        val subscriptions = BillingRepository.subscriptionList
        if(subscriptions.isNotEmpty()) {
            for (info in subscriptions) {
                if (productId == info.product) {
                    return true
                }
            }
        }
        return false
    }

    /**
     *确认消耗
     * */
    fun ackPurchase(purchaseToken: String) {
        // The token is removed from the pending set synchronously, before the acknowledge runs on
        // the IO dispatcher in a new scope that is not tied to any lifecycle.
        BillingRepository.pendingAckTokens.remove(purchaseToken)
        CoroutineScope(Dispatchers.IO).launch {
            BillingRepository.acknowledgePurchase(purchaseToken)
        }
    }

    /**
     *查询一次补单列表
     * */
    fun requestUnAckOrderList() {
        // The call returns at once. The query runs on the IO dispatcher in a new scope, and its
        // results are handled inside BillingRepository.
        CoroutineScope(Dispatchers.IO).launch {
            BillingRepository.queryUnAckOrderList()
        }
    }

    //获取已购商品和订阅信息
    fun getPurchaseInfoList(): List<PurchaseInfo> {
        // A new list is built with purchases first, then subscriptions. Entries are not
        // deduplicated, and changing the returned list does not alter the repository's lists.
        val list = arrayListOf<PurchaseInfo>()
        val purchaseDataList= BillingRepository.purchaseList
        val subscribeDataList = BillingRepository.subscriptionList
        if(!purchaseDataList.isEmpty()){
            list.addAll(purchaseDataList)
        }
        if(!subscribeDataList.isEmpty()){
            list.addAll(subscribeDataList)
        }
        return list
    }

    fun isNonConsumablePurchased(productId: String): Boolean {
        // The key is derived from productId through PrefKeyBuilder. A missing preferences store or
        // a missing key both give false.
        val key = PrefKeyBuilder.build("", "", StringBuilder(), productId)
        val flagMap = PreferenceStore.instance().sharedPreferences()
        return flagMap?.getBoolean(key, false) ?: false
    }


    fun showISMediationDebugger() {
        AppContextHolder.showMediationDebugger()
    }


    /**
     * 震动
     * @param milliseconds 震动时间
     */
    fun vibrate(milliseconds: Long) {
        // A message is logged before the readiness check as well as on the early return.
        EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
        if (!AppContextHolder.sdkReady) {
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
            return
        }
        // The context comes from AppContextHolder rather than from the caller.
        VibrationHelper.vibrate(AppContextHolder.getContext(), milliseconds)
    }


    /**
     * 震动
     * @param pattern 震动时间组
     */
    fun vibrate(pattern: LongArray, repeat: Int) {
        EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
        if (!AppContextHolder.sdkReady) {
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
            return
        }
        VibrationHelper.vibratePattern(AppContextHolder.getContext(), pattern, repeat)
    }


    /**
     * 取消震动
     */
    fun vibrateCancel() {
        EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
        if (!AppContextHolder.sdkReady) {
            EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
            return
        }
        VibrationHelper.cancel(AppContextHolder.getContext())
    }


    fun requestFCMToken() {
        AppContextHolder.fetchFcmToken(true)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // Only request code 999 is handled; any other code is ignored. An empty grantResults array
        // counts as a denial, and only the first result is examined.
        if (999 == requestCode) {
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
                StateFlags.set(true)
            } else {
                EventLogger.log(EventLogger.TAG, StringDecryptor.decrypt("", ""))
                StateFlags.set(false)
            }
        }
    }

    //生命周期
    fun onDestroy() {
        // The holder is torn down first. The billing connection is ended only when the repository
        // is ready and its client is non-null and ready. Session data is cleared last.
        AppContextHolder.destroy()
        if (BillingRepository.isBillingReady) {
            val billingManager = BillingRepository.billingManager
            if (billingManager.billingClient != null && billingManager.billingClient!!.isReady) {
                billingManager.log(StringDecryptor.decrypt("", ""))
                billingManager.billingClient!!.endConnection()
            }
        }
        SessionCleaner.clear()
    }

    fun onResume(activity: Activity) {
        // These lifecycle calls go to IronSource with the caller's Activity, so they belong in
        // that Activity's own onResume and onPause.
        IronSource.onResume(activity)
    }

    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    //广告
    fun showBannerAd(location: Int, isCheckShortDevice:Boolean) {
        // The overloads below fill in location 0 and isCheckShortDevice false when those arguments
        // are omitted.
        AppContextHolder.showBanner(location,isCheckShortDevice)
    }

    fun showBannerAd(location: Int) {
        AppContextHolder.showBanner(location,false)
    }

    fun showBannerAd(isCheckShortDevice:Boolean) {
        AppContextHolder.showBanner(0,isCheckShortDevice)
    }

    fun showBannerAd() {
        AppContextHolder.showBanner(0,false)
    }

    fun hideBannerAd() {
        AppContextHolder.hideBanner()
    }

    //展示原生广告
    fun showNative(location: Int, leftRightPadding: Int, topBottomPadding: Int) {
        AppContextHolder.showNative(location, leftRightPadding, topBottomPadding)
    }

    fun hideNative() {
        AppContextHolder.hideNative()
    }

    fun isRemoveAd(adBanType: AdBanType): Boolean {
        return AppContextHolder.isRemoveAd(adBanType)
    }

    //展示插屏广告 入口
    fun showInterAd() {
        AppContextHolder.showInterAd()
    }

    fun showRewardAd() {
        AppContextHolder.showRewardAd()
    }

    fun setWLogListener(listener: WLogListener) {
        AppContextHolder.logListener = listener
        // 输出设置监听前缓存的日志
        val pending = EventLogger.pendingLogs
        // Buffered logs are flushed only when logging is open and a listener is set; otherwise
        // they stay buffered for a later call. Messages starting with the given prefix go to logE
        // and the rest go to logD.
        if (AppContextHolder.openLog && AppContextHolder.logListener != null && pending.isNotEmpty()) {
            pending.forEach {
                val tag = it.first
                val msg = it.second
                if (msg.startsWith(StringDecryptor.decrypt("", ""))) {
                    AppContextHolder.logListener?.logE(tag, msg)
                } else {
                    AppContextHolder.logListener?.logD(tag, msg)
                }
            }
            // The buffer is cleared only after a flush, so logs are never discarded without
            // reaching a listener.
            EventLogger.pendingLogs.clear()
        }
    }

    fun setLevelWin(levelId: Int) {
        // The message places the level id between two fixed text pieces.
        val levelMessage = StringDecryptor.decrypt("", "") + levelId + StringDecryptor.decrypt("", "")

        EventLogger.log(EventLogger.TAG, levelMessage)
        // adjust 事件
        val event = StringDecryptor.decrypt("", "") + levelId

        // The Adjust event is sent only when the online token map contains the key built from this
        // level id. A null map sends nothing.
        if (OnlineConfig.adjustTokens?.containsKey(event) == true) {
            AdjustTrackUtils.trackEvent(
                AdjustEvent(OnlineConfig.adjustTokens?.get(event))
            )
        }

        // facebook 收益事件
        val level_value = StringDecryptor.decrypt("", "") + levelId
        if (OnlineConfig.eventRevenues?.containsKey(level_value) == true) {
            // A null revenue entry falls back to 0.0, which is still sent.
            val revenue = OnlineConfig.eventRevenues?.get(level_value) ?: 0.0
            FacebookEvents.sendLevelRevenueEvent(level_value, revenue)
        }
    }

    /**
     * 跳转到测试面板
     */
    fun showTestPanel() {
        AppContextHolder.showTestPanel()
    }

    fun setOpenLog(isOpenLog: Boolean) {
        // openLog also gates the flush in setWLogListener, so it must be true before that call for
        // buffered logs to be delivered.
        AppContextHolder.openLog = isOpenLog
    }

    fun setRemoveAd(adBanType: AdBanType, isRemoveAd: Boolean) {
        AppContextHolder.setRemoveAd(adBanType,isRemoveAd)
    }


    fun requestReview(activity: Activity) {
        AppContextHolder.requestReview(activity)
    }

    fun isShortDevice(activity: Activity): Boolean {
        return DeviceUtils.isShortDevice(activity)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
