/*
 * Most public methods of this singleton log the call and then pass it on to internal helpers: ad
 * mediation (MediationFacade, MediationManager), billing (PurchaseManager and its listener),
 * Google sign-in, attribution, vibration, push and player metrics. It keeps little state of its
 * own. Shared state is read from and written to those helpers, mainly SdkBootstrap, which holds
 * the application, a weak activity reference, the host listener and the initialized flag. init
 * stores the application and starts bootstrap in the main process only. registerSdkListener then
 * binds an activity and, once SdkBootstrap reports initialized, wires lifecycle, remote config,
 * push, deep links and network monitoring; onDestroy releases much of that again. purchase and
 * subscribe share one click throttle and report billing-not-ready failures through the stored
 * listener.
 */
package com.evlaLin.mediation.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.safedk.android.utils.Logger
import com.evlaLin.mediation.AdManager
import com.evlaLin.mediation.AdParamValidator
import com.evlaLin.mediation.AppScopes
import com.evlaLin.mediation.AppUtils
import com.evlaLin.mediation.DecryptAppender
import com.evlaLin.mediation.R
import com.evlaLin.mediation.SessionTracker
import com.evlaLin.mediation.VibrationHelper
import com.evlaLin.mediation.InAppReviewHelper
import com.evlaLin.mediation.StringLookup
import com.evlaLin.mediation.StringBuilderJoinUtils
import com.evlaLin.mediation.PlayerMetricsProvider
import com.evlaLin.mediation.FetchAndNotifyJob
import com.evlaLin.mediation.registerLifecycleObserver
import com.evlaLin.mediation.StringJoinUtils
import com.evlaLin.mediation.StringBuilderIntUtils
import com.evlaLin.mediation.MediationManager
import com.evlaLin.mediation.MediationFacade
import com.evlaLin.mediation.PurchaseManager
import com.evlaLin.mediation.ToastHelper
import com.evlaLin.mediation.FacebookEvents
import com.evlaLin.mediation.PushHelper
import com.evlaLin.mediation.UniqueIdUtil
import com.evlaLin.mediation.GoogleLoginHelper
import com.evlaLin.mediation.BillingErrorDispatcher
import com.evlaLin.mediation.ScreenUtils
import com.evlaLin.mediation.LevelPayRecord
import com.evlaLin.mediation.LocaleManager
import com.evlaLin.mediation.LoadingDialogManager
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.Logger2.sdkLogTag
import com.evlaLin.mediation.NetworkMonitor
import com.evlaLin.mediation.NotificationPermission
import com.evlaLin.mediation.ExternalLinkOpener
import com.evlaLin.mediation.LoginManager
import com.evlaLin.mediation.PlayerMetricsManager
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.ActivityLauncher
import com.evlaLin.mediation.AnalyticsReporter
import com.evlaLin.mediation.ThreadUtils
import com.evlaLin.mediation.KeyValueStore
import com.evlaLin.mediation.AdjustHolder
import com.evlaLin.mediation.feedback.FeedbackActivity
import com.evlaLin.mediation.sdk.bean.BillingCode
import com.evlaLin.mediation.sdk.bean.PlayerMetricsVo
import com.evlaLin.mediation.sdk.bean.WCallback
import com.evlaLin.mediation.sdk.enums.AdBanType
import com.evlaLin.mediation.sdk.enums.BannerPosition
import com.evlaLin.mediation.sdk.enums.ErrorType
import com.evlaLin.mediation.sdk.enums.LoginState
import com.evlaLin.mediation.sdk.enums.MaxResourceType
import com.evlaLin.mediation.sdk.enums.NativePosition
import com.evlaLin.mediation.sdk.enums.SupportState
import com.evlaLin.mediation.sdk.enums.UserType
import com.evlaLin.mediation.sdk.models.ProductInfo
import com.evlaLin.mediation.sdk.models.PurchaseInfo
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * Holds only the purchase click timestamp as its own state; everything else lives in the helper
 * objects it calls, so two calls from different threads meet in those helpers.
 */
object EvlaLinSdk {

    /**
     * Time of the last purchase or subscribe click that was let through. It starts at zero, so the
     * first click always passes: the current epoch time minus 0 is far above the limit.
     */
    private var lastPurchaseClickMills: Long = 0
    /**
     * Minimum gap in milliseconds between accepted clicks. It is shared by purchase and subscribe,
     * so a subscribe 500 ms after an accepted purchase is also rejected.
     */
    private const val PURCHASE_CLICK_LIMIT_TIME: Long = 800

    /**
     * 防止短时间内重复点击购买
     */
    private fun isPurchaseClickLimited(): Boolean {
        // Rejected clicks do not move the timestamp, so the window is counted from the last
        // accepted click. With an accepted click at t, a click at t+500 is blocked (500 < 800),
        // one at t+900 passes, and one at exactly t+800 also passes because the check is strict.
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastPurchaseClickMills < PURCHASE_CLICK_LIMIT_TIME) {
            Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
            return true
        }
        lastPurchaseClickMills = currentTimeMillis
        return false
    }

    /**
     * Returns at once; the fetch runs in a coroutine on AppScopes.mainScope. The job's success
     * flag, data and error are handed, together with the optional callback, to
     * PlayerMetricsManager.postMetrics, so a null callback still triggers the fetch.
     */
    fun requestPlayerMetrics(callback: ((success: Boolean, data: PlayerMetricsVo?, error: String) -> Unit)? = null) {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        AppScopes.mainScope.launch {
            FetchAndNotifyJob { success, data, error ->
                PlayerMetricsManager.postMetrics(success, data, error, callback)
            }.run()
        }
    }

    /**
     * 确认购买
     */
    fun ackPurchase(purchaseToken: String) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$purchaseToken${")"}")
        // The token is dropped from purchasesByToken before the acknowledge request is sent. A
        // lookup by this token after this call therefore finds nothing, whatever the request's
        // outcome.
        PurchaseManager.purchasesByToken.remove(purchaseToken)
        PurchaseManager.requestAckPurchase(purchaseToken)
    }

    /**
     * 清理sdk登录数据
     */
    fun cleanSdkLocalData(callback: WCallback<String>) {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // Nothing is cleared in this method itself; the whole job and the caller's callback go to
        // GoogleLoginHelper.logout.
        GoogleLoginHelper.logout(callback)
    }

    /**
     * 复制到剪切板
     */
    fun copyToClipboard(content: String) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$content${")"}")
        // The work is left to ToastHelper.postMessage, which receives the raw content.
        ToastHelper.postMessage(content)
    }

    /**
     * 广告组id
     */
    fun getAdgroup(): String {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // getAdgroup, getCampaign, getCreative and getNetwork read straight from AdjustHolder,
        // with no init check or caching here.
        return AdjustHolder.getAdgroup()
    }

    /**
     * 广告系列id
     */
    fun getCampaign(): String {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        return AdjustHolder.getCampaign()
    }

    /**
     * 获取国家码
     */
    fun getCountryCode(): String {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // The default is an empty string, so a country code that was never stored comes back empty
        // rather than null.
        return KeyValueStore.getString(
            StringDecryptor.decrypt("", ""),
            ""
        )
    }

    /**
     * 广告创造id
     */
    fun getCreative(): String {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        return AdjustHolder.getCreative()
    }

    /**
     * 获取 Google Advertising ID
     */
    fun getGaId(): String {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))

        // Before bootstrap finishes, the id is not read at all. Afterwards a null deviceId also
        // maps to an empty string, so callers must treat empty as unavailable.
        if (!SdkBootstrap.initialized) {
            Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
            return ""
        }
        return UniqueIdUtil.deviceId ?: ""
    }

    /**
     * gp 登录状态
     */
    fun getGpLoginState(): LoginState {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        return LoginManager.loginState
    }

    /**
     * 安装天数
     */
    fun getInstallDays(): Int {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // Counted by LoginManager from the first login, not read from the package install time.
        return LoginManager.getDaysSinceFirstLogin()
    }

    /**
     * 获取归因渠道
     */
    fun getNetwork(): String {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        return AdjustHolder.getNetwork()
    }

    /**
     * 获取用户充值总金额
     */
    fun getPayTotalDollars(): Float {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // Reading the total has a side effect on the level pay record. If the record's dateKey is
        // not today's key, it is reset in place to amount 0 with a new start time, and a zero
        // amount is saved, before the total is looked up.
        val record = PlayerMetricsManager.levelPayRecord
        if (record != null) {
            // For example, a record stamped with yesterday's key and amount 500 becomes today's
            // key with amount 0. The returned total does not come from this record but from
            // PlayerMetricsProvider.
            val dateKey = PlayerMetricsManager.currentDateKey()
            // 日期变化时重置记录
            if (record.dateKey != dateKey) {
                record.dateKey = dateKey
                record.payAmount = 0L
                record.startTime = System.currentTimeMillis()
                PlayerMetricsManager.saveLevelPayAmount(0L)
                Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
            }
        }
        // The value is used only when metrics exist, isPaymentReady is true and total_pay_amount
        // is non-null. If any of these fails, the method falls through to 0.00f.
        PlayerMetricsProvider.metrics?.takeIf { it.isPaymentReady() }?.total_pay_amount?.let {
            return it.toFloat()
        }
        return 0.00f
    }

    /**
     * 获取商品列表
     */
    fun getProductList(): List<ProductInfo> {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // Returns empty while billing is not listening. When listening, a null listener or null
        // productInfos also yields an empty list, and null entries are dropped. The result is a
        // new list, so changing it does not touch the listener's data.
        return if (PurchaseManager.isListening) {
            PurchaseManager.purchaseListener?.productInfos.orEmpty().filterNotNull().toList()
        } else emptyList()
    }

    /**
     * 获取已购买的商品
     */
    fun getPurchaseInfoList(): List<PurchaseInfo> {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))

        // Builds a new list with non-consumables first, then subscriptions. Each source list is
        // locked on itself while it is copied, the same monitor isSubscribeValid uses. The two
        // copies are taken under separate locks, and a purchase present in both lists appears
        // twice.
        return ArrayList<PurchaseInfo>().apply {
            synchronized(PurchaseManager.nonConsumablePurchases) {
                if (PurchaseManager.nonConsumablePurchases.isNotEmpty()) {
                    addAll(PurchaseManager.nonConsumablePurchases)
                }
            }
            synchronized(PurchaseManager.subscriptionPurchases) {
                if (PurchaseManager.subscriptionPurchases.isNotEmpty()) {
                    addAll(PurchaseManager.subscriptionPurchases)
                }
            }
        }
    }

    /**
     * 获取sdk版本名
     */
    fun getSDKVersionName(context: Context): String {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // Read from the string resources of the given context; it works without init.
        return context.getString(R.string.wonder_os_google_version)
    }

    /**
     * 获取用户类型
     */
    fun getUserType(): UserType {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        return UserManager.getUserType()
    }

    /**
     * 谷歌登录
     */
    fun googleLogin() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        GoogleLoginHelper.postGoogleLogin()
    }

    /**
     * 隐藏所有banner广告
     */
    fun hideAllBanner() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // No scene is passed, unlike hideBannerAd; the call goes through
        // MediationFacade.refreshBanner. hideAllNative does the same for natives through
        // refreshNative.
        MediationFacade.refreshBanner()
    }

    /**
     * 隐藏所有原生广告
     */
    fun hideAllNative() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        MediationFacade.refreshNative()
    }

    /**
     * 隐藏Banner广告
     */
    fun hideBannerAd(adScene: String) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$adScene${")"}")
        MediationFacade.hideBanner(adScene)
    }

    /**
     * 隐藏原生
     */
    fun hideNative(adScene: String) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$adScene${")"}")
        MediationFacade.hideNative(adScene)
    }

    /**
     * 隐藏测试悬浮按钮
     */
    fun hideTestFloatingButton() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // Delegates to ActivityLauncher.initSdkAsync, while showTestFloatingButton uses
        // initSdkWithActivityAsync.
        ActivityLauncher.initSdkAsync()
    }

    /**
     * 初始化SDK
     */
    fun init(application: Application) {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // The application is stored before the process check, so secondary processes also get
        // SdkBootstrap.application set for isNotificationEnabled and the vibration methods. Only
        // the main process goes on to SdkBootstrap.init, which is run through
        // ThreadUtils.runOnMainThread.
        SdkBootstrap.application = application
        if (!AppUtils.isMainProcess(application)) return
        ThreadUtils.runOnMainThread { SdkBootstrap.init(application) }
    }

    /**
     * 处理{@ Activity#onNewIntent (Intent)}返回的Intent
     * @param messageIntent 消息意图
     */
    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))

        //更新intent
        PushHelper.launchIntent = messageIntent
    }

    /**
     * 非消耗性商品是否购买
     */
    fun isNonConsumablePurchased(productId: String): Boolean {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$productId${")"}")

        // Answers from a persisted boolean in KeyValueStore under a key built from productId, not
        // from the in-memory nonConsumablePurchases list. A product that was never stored reads
        // false.
        val key = StringJoinUtils.appendJoinedToString("", "", StringBuilder(), productId)
        return KeyValueStore.getBoolean(key, false)
    }


    /**
     * 检查通知开关
     */
    fun isNotificationEnabled(): Boolean {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // Relies on the application that init stores in SdkBootstrap rather than on a context from
        // the caller.
        return NotificationManagerCompat.from(SdkBootstrap.application).areNotificationsEnabled()
    }

    /**
     * 广告免除是否配置
     */
    fun isRemoveAd(adBanType: AdBanType): Boolean {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$adBanType${")"}")
        // Reads the same per-type ban state that setRemoveAd writes through MediationFacade.
        return MediationFacade.isAdTypeBanned(adBanType)
    }

    /**
     * 是否风控用户
     */
    fun isRiskUser(): Boolean {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        return UserManager.isRiskUser()
    }

    /**
     * 是否是短屏
     */
    fun isShortDevice(activity: Activity): Boolean {
        Logger2.logDebug(sdkLogTag, StringLookup.lookup("", "", activity, "", ""))
        return ScreenUtils.isLongScreen(activity)
    }

    /**
     * 是否订阅
     */
    fun isSubscribeValid(productId: String): Boolean {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$productId${")"}")

        // True only if the in-memory subscription list holds a purchase whose product matches
        // exactly and case-sensitively, so "Sub_A" does not match "sub_a". No expiry check is made
        // here, and the list is locked while it is scanned.
        synchronized(PurchaseManager.subscriptionPurchases) {
            return PurchaseManager.subscriptionPurchases.any { it.product.equals(productId, ignoreCase = false) }
        }
    }

    /**
     * 处理登录回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger2.logDebug(
            sdkLogTag,
            StringBuilderIntUtils.appendJoinedInt("", "", StringBuilder(), requestCode)
                .append(StringDecryptor.decrypt("", "")).append(resultCode).append(')')
                .toString()
        )

        when (requestCode) {
            // 1001 is the only request code acted on; any other code is just logged.
            1001 -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    val account = task.getResult(ApiException::class.java)
                    // A missing account or id becomes an IllegalArgumentException, so it reaches
                    // the generic catch and the error callback like any other failure.
                    val id = account?.id ?: throw IllegalArgumentException(StringDecryptor.decrypt("", ""))
                    Log.d(StringDecryptor.decrypt("", ""), "${StringDecryptor.decrypt("", "")}$id")
                    GoogleLoginHelper.successCallback?.invoke(id)
                } catch (e: ApiException) {
                    Log.w(StringDecryptor.decrypt("", ""), "${StringDecryptor.decrypt("", "")}${e.statusCode}", e)
                    GoogleLoginHelper.errorCallback?.invoke(e)
                } catch (e: Exception) {
                    Log.e(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), e)
                    GoogleLoginHelper.errorCallback?.invoke(e)
                } finally {
                    // Both callbacks are cleared whatever the outcome, so each sign-in result is
                    // delivered at most once. A second 1001 result then finds null callbacks and
                    // only logs.
                    GoogleLoginHelper.successCallback = null
                    GoogleLoginHelper.errorCallback = null
                }
            }
        }
    }

    /**
     * 释放SDK资源
     */
    fun onDestroy() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))

        // The billing connection is ended only when billing is listening, a listener exists and
        // its client reports ready; a client that is not ready is left untouched.
        if (PurchaseManager.isListening) {
            PurchaseManager.purchaseListener?.let {
                val billingClient = it.billingClient
                if (billingClient != null && billingClient.isReady) {
                    it.log(StringDecryptor.decrypt("", ""))
                    billingClient.endConnection()
                }
            }
        }

        // Undoes the network callback that registerSdkListener registers.
        NetworkMonitor.unregisterCallback()

        // 清理震动资源
        val vibrator = VibrationHelper.vibrator
        // The vibration is cancelled before the reference is dropped, so an ongoing pattern stops
        // rather than running on unreferenced.
        if (vibrator != null) {
            vibrator.cancel()
            VibrationHelper.vibrator = null
        }

        //loading销毁
        LoadingDialogManager.dismiss()

        // With the listener null, the later listener calls in this object, such as purchase
        // failures and permission results, become no-ops through their safe calls.
        SdkBootstrap.sdkListener = null

        // 清除Activity引用
        SdkBootstrap.activityRef.clear()

        // Recreated only by registerSdkListener, and only when FacebookSdk is initialized.
        FacebookEvents.facebookLogger = null
    }

    /**
     * 处理推送意图
     */
    fun onNewIntent(intent: Intent) {
        // The same intent goes to push handling first and then to the deep-link check, the same
        // order registerSdkListener uses for the launch intent.
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // 推送
        PushHelper.handlePushIntent(intent)
        MediationManager.handleDeepLink(intent)
    }

    /**
     * Activity onPause 时调用
     */
    fun onPause(activity: Activity) {
        // Only logs; no SDK state changes on pause, and onResume does the same.
        Logger2.logDebug(
            sdkLogTag, StringLookup.lookup("", "", activity, "", "")
        )
        Logger2.logDebug(
            sdkLogTag, StringLookup.lookup("", "", activity, "", "")
        )
    }

    /**
     * 检查通知结果
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$requestCode${")"}")

        // Only the first grant result is checked, and an empty array counts as denied. Code 999
        // also sets the analytics user flag before informing the listener, while 998 only informs
        // the listener.
        if (999 == requestCode) {
            val isGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (isGranted) {
                Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
                AnalyticsReporter.setUserFlag(true)
            } else {
                Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
                AnalyticsReporter.setUserFlag(false)
            }
            SdkBootstrap.sdkListener?.onNotificationPermissionResult(isGranted)
        }

        if (998 == requestCode) {
            val isGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$isGranted")
            SdkBootstrap.sdkListener?.onNotificationPermissionResult(isGranted)
        }
    }

    /**
     * Activity onResume 时调用
     */
    fun onResume(activity: Activity) {
        Logger2.logDebug(
            sdkLogTag, StringLookup.lookup("", "", activity, "", "")
        )
        Logger2.logDebug(
            sdkLogTag, StringLookup.lookup("", "", activity, "", "")
        )
    }

    /**
     * 跳转游戏应用商店
     */
    fun openGameAppStore() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        ThreadUtils.runOnMainThread {
            // The weak reference is read on the main thread. If the activity is gone or was never
            // set, nothing opens; otherwise the app's own package name is passed to
            // ExternalLinkOpener.openLink.
            val activity: Activity? = SdkBootstrap.activityRef.get()
            activity?.let { ExternalLinkOpener.openLink(it, it.packageName) }
        }
    }


    /**
     * Runs throttle, loading dialog, then either the billing flow or a failure report. A throttled
     * click returns silently with no callback and no dialog. When billing is not listening, the
     * host gets onPurchaseFail with code 100000 and CLIENT_NOT_READY.
     */
    fun purchase(activity: Activity, productId: String) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$productId${")"}")
        if (isPurchaseClickLimited()) {
            return
        }

        // The dialog is shown on the stored activity, not on the activity argument, so it may not
        // show if the reference is empty.
        LoadingDialogManager.show(SdkBootstrap.activityRef.get())

        if (PurchaseManager.isListening) {
            // The productId is stored in PurchaseManager.currentUserId before pending purchases
            // are checked and the flow starts.
            PurchaseManager.currentUserId = productId
            PurchaseManager.checkPendingPurchases()
            // A listening PurchaseManager is assumed to have a listener; a null here throws
            // NullPointerException.
            val purchaseListener = PurchaseManager.purchaseListener!!
            AnalyticsReporter.trackPurchaseEvent(productId)
            // An empty offer token is passed for one-time products; subscribe passes the caller's
            // token through the same launchPurchase.
            purchaseListener.launchPurchase(activity, productId, "")
        } else {
            // The dialog is dismissed before the failure callback so it does not stay up after
            // reporting.
            LoadingDialogManager.dismiss()
            SdkBootstrap.sdkListener?.onPurchaseFail(
                productId, 100000, ErrorType.CLIENT_NOT_READY.toString(),
                BillingCode.getMessageByCode(100000))
        }

    }

    /**
     * 注册sdk回调监听
     */
    fun registerSdkListener(activity: Activity, listener: EvlaLinSdkListener) {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // Other processes return before anything is stored, including the listener and the
        // activity.
        if (!AppUtils.isMainProcess(activity.application)) {
            Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }
        // The activity is stored before the main-thread block and again inside it, so the
        // reference exists even when the block returns early because bootstrap has not finished.
        SdkBootstrap.activityRef = WeakReference(activity)
        ThreadUtils.runOnMainThread {
            // The listener is kept even when init has not finished. In that case this call skips
            // lifecycle, Facebook logger, remote config, push, deep-link and network registration.
            SdkBootstrap.sdkListener = listener
            if (!SdkBootstrap.initialized) {
                Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
                return@runOnMainThread
            }
            SdkBootstrap.activityRef = WeakReference(activity)
            Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
            AppScopes.mainScope.launch {
                registerLifecycleObserver()
            }
            // When FacebookSdk is not initialized, the previous logger value is left as it was.
            if (FacebookSdk.isInitialized()) {
                FacebookEvents.facebookLogger = AppEventsLogger.newLogger(activity)
            }
            SdkBootstrap.fetchRemoteConfig()
            // The activity's launch intent is handled as a push and then as a deep link, in the
            // same order as onNewIntent.
            PushHelper.handlePushIntent(activity.intent)
            MediationManager.handleDeepLink(activity.intent)
            NetworkMonitor.registerCallback()
        }
    }

    /**
     * 请求adjust数据
     */
    fun requestAdjustInfo() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        // The listener current at call time is passed, which is null before registerSdkListener or
        // after onDestroy.
        AdjustHolder.requestAttribution(SdkBootstrap.sdkListener)

    }

    /**
     * 请求通知权限
     */
    fun requestNotificationPermission(activity: Activity) {
        Logger2.logDebug(
            sdkLogTag, StringLookup.lookup("", "", activity, "", "")
        )
        // The activity is captured by the posted block and used when the block runs on the main
        // thread.
        ThreadUtils.runOnMainThread { NotificationPermission.checkNotificationPermission(activity) }
    }

    /**
     * 要求评论
     */
    fun requestReview(activity: Activity) {
        Logger2.logDebug(
            sdkLogTag, StringLookup.lookup("", "", activity, "", "")
        )
        ThreadUtils.runOnMainThread {
            InAppReviewHelper.requestReview(
                activity
            )
        }
    }

    /**
     * 获取未确认商品订单
     */
    fun requestUnAckOrderList() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))

        // This call only starts the fetch; how the unacknowledged orders reach the host is up to
        // PurchaseManager.
        PurchaseManager.fetchUnAckPurchases()
    }

    /**
     * 是否开启插屏时间场景
     */
    fun setInterTimeSceneEnable(isEnable: Boolean) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$isEnable${")"}")
        // Writes AdManager.enabled directly, with no persistence here.
        AdManager.enabled = isEnable
    }

    /**
     * 更改app显示语言
     */
    fun setLanguage(languageCode: String) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$languageCode${")"}")
        LocaleManager.setLanguage(languageCode)
    }


    /**
     * 是否打印log
     */
    @JvmName("setOpenLog")
    public fun setOpenLog(isOpenLog: Boolean) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$isOpenLog${")"}")
        // The flag is stored in SdkBootstrap.sdkEnabled.
        SdkBootstrap.sdkEnabled = isOpenLog
    }

    /**
     * 广告免除
     */
    fun setRemoveAd(adBanType: AdBanType, isRemoveAd: Boolean) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$adBanType${StringDecryptor.decrypt("", "")}$isRemoveAd${")"}")
        // Writes the ban state that isRemoveAd reads back through MediationFacade.
        MediationFacade.setAdTypeBanned(adBanType, isRemoveAd)
    }

    /**
     * 是否设置风控用户
     */
    fun setRiskUserAdBlocked(isBlocked: Boolean) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$isBlocked${")"}")
        UserManager.setRiskUserAdBlocked(isBlocked)
    }

    /**
     * 更新用户场景id
     */
    fun setUserScene(scene: String, level: Int, paramsJsonStr: String?) {
        Logger2.logDebug(
            sdkLogTag,
            StringBuilderIntUtils.appendJoinedInt(
                "", "",
                StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), scene), level
            )
                .append(StringDecryptor.decrypt("", "")).append(paramsJsonStr)
                .append(')').toString()
        )
        // Same as the four-argument form with levelProgress 0; only the entry log is written here,
        // before the main-thread hop.
        setUserScene(scene, level, paramsJsonStr, 0)

    }

    /**
     * 调起Admob调试面板
     */
    fun showAdmobMediationDebugger() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        MediationFacade.openAdInspector()
    }

    /**
     * 显示Banner广告
     */
    fun showBannerAd(adScene: String, bannerPosition: BannerPosition, isShortDeviceCheck: Boolean) {
        Logger2.logDebug(
            sdkLogTag,
            StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), adScene)
                .append(StringDecryptor.decrypt("", "")).append(bannerPosition)
                .append(StringDecryptor.decrypt("", "")).append(isShortDeviceCheck)
                .append(')').toString()
        )
        MediationFacade.showBanner(adScene, bannerPosition, isShortDeviceCheck)
    }

    /**
     * 启动反馈活动
     */
    fun showFeedback() {
        // The level is read before the activity check and the main-thread hop, so the feedback
        // screen gets the level at call time even if setUserScene changes it before the block
        // runs.
        val currentLevel = SessionTracker.currentLevel
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$currentLevel${")"}")

        // 获取起始 Context
        val startContext = SdkBootstrap.activityRef.get() ?: run {
            Logger2.logError(sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }
        ThreadUtils.runOnMainThread {
            val intent = Intent(startContext, FeedbackActivity::class.java).apply {
                putExtra(StringDecryptor.decrypt("", ""), currentLevel)
            }
            // Started through safedkStartActivity, which starts nothing when the intent is null.
            safedkStartActivity(startContext, intent)
        }
    }

    /**
     * 调起IronSource调试面板
     */
    fun showISMediationDebugger() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        MediationFacade.openTestSuite()
    }


    /**
     * 显示插页广告
     */
    fun showInterAd(adScene: String) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$adScene${")"}")
        MediationFacade.showInterstitial(adScene)
    }

    /**
     * 调起MAX调试面板
     */
    fun showMaxMediationDebugger() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        MediationFacade.showMediationDebugger2()
    }

    /**
     * 显示原生广告View
     */
    fun showNative(adScene: String, nativePosition: NativePosition) {
        Logger2.logDebug(
            sdkLogTag,
            StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), adScene)
                .append(StringDecryptor.decrypt("", "")).append(nativePosition)
                .append(')').toString()
        )
        // Same as the four-argument showNative with zero horizontal and vertical padding.
        MediationFacade.showNative(adScene, nativePosition, 0, 0)

    }

    /**
     * 显示激励广告
     */
    fun showRewardAd(adScene: String) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$adScene${")"}")
        MediationFacade.showRewardVideo(adScene)
    }

    /**
     * 显示测试悬浮按钮
     */
    fun showTestFloatingButton() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        ActivityLauncher.initSdkWithActivityAsync()
    }

    /**
     * 打开测试面板
     */
    fun showTestPanel() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
        ActivityLauncher.openTestPanelAsync()
    }

    /**
     * 订阅商品
     */
    fun subscribe(activity: Activity, productId: String, offerToken: String) {
        Logger2.logDebug(
            sdkLogTag,
            StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), productId)
                .append(StringDecryptor.decrypt("", "")).append(offerToken)
                .append(')').toString()
        )
        // The throttle is shared with purchase and runs before validation, so a throttled click
        // skips both the validator and the dialog.
        if (isPurchaseClickLimited()) {
            return
        }
        AdParamValidator.validateArgs(
            productId,
            StringLookup.lookup("", "", activity, "", ""),
            "",
            "",
            offerToken
        )

        LoadingDialogManager.show(SdkBootstrap.activityRef.get())

        if (PurchaseManager.isListening) {
            PurchaseManager.currentUserId = productId
            PurchaseManager.checkPendingPurchases()
            val purchaseListener = PurchaseManager.purchaseListener!!
            AnalyticsReporter.trackPurchaseEvent(productId)
            // The support check picks the branch. SUPPORTED launches with the caller's offer
            // token. DISCONNECTED and NOT_SUPPORTED post codes 110000 and 240000 through
            // BillingErrorDispatcher to the billing listener's callback rather than directly to
            // sdkListener.
            val subscribeType = purchaseListener.checkFeatureSupport()
            when (subscribeType) {
                SupportState.SUPPORTED -> {
                    purchaseListener.launchPurchase(activity, productId, offerToken)
                }

                SupportState.DISCONNECTED -> {
                    BillingErrorDispatcher.postError(
                        purchaseListener, purchaseListener.callback,
                        ErrorType.CLIENT_DISCONNECTED,
                        110000,
                        BillingCode.getMessageByCode(110000)
                    )
                }

                SupportState.NOT_SUPPORTED -> {
                    BillingErrorDispatcher.postError(
                        purchaseListener, purchaseListener.callback,
                        ErrorType.FEATURE_NOT_SUPPORTED,
                        240000,
                        BillingCode.getMessageByCode(240000)
                    )
                }
            }

        } else {
            // As in purchase, the loading dialog is dismissed before the host is told that billing
            // is not ready.
            LoadingDialogManager.dismiss()
            SdkBootstrap.sdkListener?.onPurchaseFail(
                productId, 100000, ErrorType.CLIENT_NOT_READY.toString(),
                BillingCode.getMessageByCode(100000))
        }

    }

    /**
     * 上报max事件
     */
    fun trackMaxEvent(eventName: String) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$eventName${")"}")

        // A plain event with null params; MediationManager decides whether to send it now or queue
        // it.
        MediationManager.trackOrQueueEvent(eventName, null)
    }

    /**
     * 上报max虚拟资源事件
     */
    fun trackMaxVirtualResourceTransaction(type: MaxResourceType, value: Long) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$type${StringDecryptor.decrypt("", "")}$value${")"}")

        // LinkedHashMap keeps insertion order, so the type's value is put before the amount; the
        // enum's value field is stored, not its name.
        val params = LinkedHashMap<String, Any>()
        params.put(StringDecryptor.decrypt("", ""), type.value)
        params.put(StringDecryptor.decrypt("", ""), value)

        MediationManager.trackOrQueueEvent(StringDecryptor.decrypt("", ""), params)
    }

    /**
     * 单次短震动
     * @param milliseconds 震动时长（毫秒）
     */
    fun vibrate(milliseconds: Long) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$milliseconds${")"}")

        // All four vibration methods return silently before bootstrap finishes. This one passes -1
        // as the third argument, where the two-argument overload passes the caller's amplitude.
        if (!SdkBootstrap.initialized) {
            Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }

        VibrationHelper.vibrate(SdkBootstrap.application, milliseconds, -1)
    }

    /**
     * 取消当前震动
     */
    fun vibrateCancel() {
        Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))

        if (!SdkBootstrap.initialized) {
            Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }

        // Cancels only if a vibrator exists and keeps the reference, unlike onDestroy, which also
        // sets it to null.
        VibrationHelper.vibrator?.cancel()
    }

    /**
     * 波形震动
     * @param pattern 波形模式数组
     * @param amplitudes 各段震动强度
     * @param repeat 重复参数
     */
    fun vibratePattern(pattern: LongArray, amplitudes: IntArray, repeat: Int) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$repeat${")"}")

        if (!SdkBootstrap.initialized) {
            Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }

        // pattern, amplitudes and repeat are forwarded unchecked; their lengths are not compared
        // here.
        VibrationHelper.vibratePattern(
            SdkBootstrap.application,
            pattern,
            amplitudes,
            repeat
        )
    }

    /**
     * 单次震动（指定时长和效果强度）
     * @param milliseconds 震动时长（毫秒）
     * @param amplitude 震动效果强度
     */
    fun vibrate(milliseconds: Long, amplitude: Int) {
        Logger2.logDebug(sdkLogTag, "${StringDecryptor.decrypt("", "")}$milliseconds${StringDecryptor.decrypt("", "")}$amplitude${")"}")

        if (!SdkBootstrap.initialized) {
            Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }

        VibrationHelper.vibrate(
            SdkBootstrap.application,
            milliseconds,
            amplitude
        )
    }

    /**
     * 更新用户场景id（带关卡进度）
     */
    fun setUserScene(scene: String, level: Int, paramsJsonStr: String?, levelProgress: Int) {
        // Runs on the main thread, so SessionTracker and the level pay record are changed there.
        // Scenes equal to any of the three computed values leave lastTag unchanged, and a scene
        // matching the value tested next runs the level bookkeeping.
        ThreadUtils.runOnMainThread {
            if (scene != StringLookup.lookup("", "", scene, "", "")
                && scene != StringDecryptor.decrypt("", "")
                && scene != StringDecryptor.decrypt("", "")
            ) {
                SessionTracker.lastTag = scene
            }
            if (scene == StringDecryptor.decrypt("", "")) {
                val previousLevel = SessionTracker.currentLevel
                val dateKey = PlayerMetricsManager.currentDateKey()
                val currentTimeMillis = System.currentTimeMillis()
                val record = PlayerMetricsManager.levelPayRecord
                // With no record, one is created only when a previous level is known and differs.
                // For example, previousLevel 3 with level 4 creates a level-4 record with amount
                // 0. previousLevel 0 creates none, so the first level report only sets
                // currentLevel.
                if (record == null) {
                    if (previousLevel > 0 && level != previousLevel) {
                        PlayerMetricsManager.levelPayRecord = LevelPayRecord(0L, level, dateKey, currentTimeMillis)
                        PlayerMetricsManager.saveLevelPayAmount(0L)
                        Logger2.logDebug(
                            sdkLogTag,
                            DecryptAppender.decryptAppend(
                                "", "",
                                StringBuilderIntUtils.appendJoinedInt(
                                    "", "",
                                    StringBuilderIntUtils.appendJoinedInt("", "", StringBuilder(), previousLevel),
                                    level
                                )
                            )
                        )
                    }
                } else if (record.level != level) {
                    // 关卡变化时重置记录
                    record.payAmount = 0L
                    record.level = level
                    // dateKey and startTime move too, so getPayTotalDollars does not reset this
                    // record again on the same day.
                    record.dateKey = dateKey
                    record.startTime = currentTimeMillis
                    PlayerMetricsManager.saveLevelPayAmount(0L)
                    Logger2.logDebug(sdkLogTag, StringDecryptor.decrypt("", ""))
                }
                // currentLevel is set and persisted on every level scene, even when the level is
                // unchanged; in that case an existing record is left untouched.
                SessionTracker.currentLevel = level
                KeyValueStore.putInt(StringDecryptor.decrypt("", ""), level)
            }
            Logger2.logDebug(
                sdkLogTag,
                StringBuilderJoinUtils.appendJoined(
                    "", "",
                    StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), scene)
                        .append(StringDecryptor.decrypt("", "")).append(SessionTracker.currentLevel),
                    paramsJsonStr
                ).append(StringDecryptor.decrypt("", ""))
                    .append(levelProgress).toString()
            )
            // Dispatched for every scene, after the bookkeeping above, with the caller's progress
            // and raw params string.
            SessionTracker.dispatchEvent(levelProgress, scene, paramsJsonStr)
        }
    }

    /**
     * 显示原生广告View
     */
    fun showNative(adScene: String, nativePosition: NativePosition, leftRightPadding: Int, topBottomPadding: Int) {
        Logger2.logDebug(
            sdkLogTag,
            StringBuilderIntUtils.appendJoinedInt(
                "", "",
                StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), adScene)
                    .append(StringDecryptor.decrypt("", "")).append(nativePosition),
                leftRightPadding
            )
                .append(StringDecryptor.decrypt("", "")).append(topBottomPadding)
                .append(')').toString()
        )

        MediationFacade.showNative(adScene, nativePosition, leftRightPadding, topBottomPadding)
    }

    /**
     * 启动Activity并记录SafeDK日志
     */
    @JvmStatic
    fun safedkStartActivity(activity: Activity, intent: Intent?) {
        // The SafeDK log is written before the null check, so a null intent is still logged but
        // starts nothing.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        activity.startActivity(intent)
    }
}
