/*
 * Holds the SDK's login state and runs the login request. login posts a JSON body built from the
 * app id, device id, package name and Google Play token; a response code of 0 leads to
 * onLoginSuccess, which stores the response fields, sets accessToken and starts the session jobs.
 * Network failures go to performLoginRetry, which schedules up to three delayed retries while
 * accessToken stays blank. whenReady runs a task at once after login and SDK init; otherwise the
 * task waits in pendingCallbacks until runPendingCallbacks drains it.
 */
package com.evlaLin.mediation

import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.bean.LoginResponse
import com.evlaLin.mediation.sdk.enums.LoginState
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds
import org.json.JSONException
import org.json.JSONObject

/**
 * 登录相关的方法管理
 */
object LoginManager {

    //账号登录后的信息整理
    @Volatile
    var loginResponse: LoginResponse? = null

    /**
     * Blank until onLoginSuccess sets it. whenReady, runPendingCallbacks and the retry logic all
     * treat a blank value as not logged in.
     */
    var accessToken = ""

    /**
     * Starts as LOGIN_GP_FAIL. The response handler and notifyLoginStateOnMain set it, and
     * onLoginSuccess sets LOGIN_GP_LOGOUT when the token is blank.
     */
    var loginState = LoginState.LOGIN_GP_FAIL
    val pendingCallbacks = mutableListOf<() -> Unit>()

    /**
     * Set to the formatted current date-time on each successful login.
     */
    var sessionId: String = ""

    /** 登录接口协程 */
    @Volatile
    private var loginJob: Job? = null

    /**
     * Stamped in onAfter. login rejects calls made within 1000 ms of it.
     */
    @Volatile
    var lastLoginTime = 0L


    fun runPendingCallbacks() {

        // Copies and then clears the list, so a task that calls whenReady while running adds to
        // the emptied list rather than the one being walked. Only accessToken is checked here, not
        // sdkReady.
        synchronized(this) {
            if (accessToken.isBlank()) {
                return
            }
            val callbacks = pendingCallbacks.toList()
            pendingCallbacks.clear()
            callbacks.forEach { it.invoke() }
        }
    }

    @Synchronized
    fun whenReady(task: () -> Unit) {
        // A task runs at once only when both a token exists and the SDK is initialised; otherwise
        // it is queued.
        if (accessToken.isNotBlank() && sdkReady) {
            task()
        } else {
            pendingCallbacks += task
            AppScopes.mainScope.launch {
                removeDelayedTask(task)
            }
        }
    }

    /** SDK是否初始化完成 */
    @Volatile
    var sdkReady = false

    /**
     * 登录接口
     */
    fun login(gpToken: String) {
        // A request is already in flight, so this call is dropped rather than queued.
        if (loginJob?.isActive == true) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }

        val now = System.currentTimeMillis()
        // For example, with lastLoginTime at 10000 and now at 10600, the gap is 600 < 1000, so the
        // call returns.
        if (now - lastLoginTime < 1000L) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + (now - lastLoginTime))
            return
        }
        // suspendCancellableCoroutine keeps loginJob active until onResponse or onFailure resumes
        // it, so the check above covers the whole network call.
        loginJob = AppScopes.mainScope.launch {
            suspendCancellableCoroutine { continuation ->
                val url =
                    HostProvider.apiBase(KeyValueStore.getBoolean(StringDecryptor.decrypt("", ""), false))
                val appid = SdkConfigHolder.getSdkAppId()
                JSONObject().apply {
                    putOpt(StringDecryptor.decrypt("", ""), appid)
                    putOpt(StringDecryptor.decrypt("", ""), UniqueIdUtil.deviceId)
                    putOpt(StringDecryptor.decrypt("", ""), SdkBootstrap.application.packageName)
                    putOpt(StringDecryptor.decrypt("", ""), 7)
                    putOpt(StringDecryptor.decrypt("", ""), "1.0.0")
                    putOpt(StringDecryptor.decrypt("", ""), DateTimeUtils.formatDateTime())
                    putOpt(StringDecryptor.decrypt("", ""), KeyValueStore.getString(StringDecryptor.decrypt("", ""), ""))
                    putOpt(StringDecryptor.decrypt("", ""), gpToken)
                    // The last field holds ReportSigner's parameters for the token, serialised as
                    // a JSON string nested inside the body.
                    putOpt(StringDecryptor.decrypt("", ""), JSONObject(ReportSigner.buildParams(gpToken).toMap()).toString())
                }.toString().post(("$url${StringDecryptor.decrypt("", "")}"), object : SdkNetworkCallback<String> {

                    override fun onResponse(response: String) {
                        response.responseToJsonObject().let {
                            // A code of 0 means success; msg is passed on to
                            // notifyLoginStateOnMain.
                            val code = it.optInt(StringDecryptor.decrypt("", ""))
                            val msg = it.optString(StringDecryptor.decrypt("", ""))

                            AppScopes.ioScope.launch {
                                loginState = if (code == 0) {
                                    // If onLoginSuccess throws, the listener receives false and
                                    // the exception message, but loginState still becomes
                                    // LOGIN_GP_SUCCESS because the server code was 0.
                                    runCatching {
                                        onLoginSuccess(response.fromObjectJsonString(), gpToken)
                                    }.onFailure { e ->
                                        SdkBootstrap.sdkListener?.onSdkLogin(false, null, e.message)
                                        Logger2.logError(Logger2.sdkLogTag, e.message)
                                    }
                                    LoginState.LOGIN_GP_SUCCESS
                                } else {
                                    LoginState.LOGIN_GP_FAIL
                                }
                                notifyLoginStateOnMain(loginState, msg)
                                loginJob = null
                            }
                        }
                        // Resumes straight after launching the IO work, so loginJob can finish
                        // before onLoginSuccess does.
                        continuation.resume(Unit)
                    }

                    // Clears the job and starts the 1-second throttle window checked in login.
                    override fun onAfter() {
                        loginJob = null
                        lastLoginTime = System.currentTimeMillis()
                    }

                    override fun onFailure(throwable: Throwable) {
                        AppScopes.ioScope.launch {
                            // Hands off to the retry logic on the IO scope.
                            performLoginRetry(throwable.message.toString(), gpToken)
                        }
                        continuation.resume(Unit)
                    }
                })
            }
        }
    }

    /** 使用本地保存的token登录 */
    fun loginWithSavedToken() {
        // Uses the stored token, which is blank when none is saved. A blank token still reaches
        // the server, and onLoginSuccess then sets LOGIN_GP_LOGOUT.
        login(KeyValueStore.getString(StringDecryptor.decrypt("", ""), ""))
    }

    /** 重试计数器 */
    @Volatile
    private var retryCount = 0

    /**
     * Starts the session jobs when a stored value exists even though login failed, tells the
     * listener about the failure, and sends a FAIL notification only for a non-blank token.
     */
    suspend fun performLoginRetry(error: String, gpToken: String) {

        //尝试重新连接
        val string = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
        if(!TextUtils.isEmpty(string)){
            // 启动指标获取
            launchSessionJobs()
        }
        //登录失败回调
        SdkBootstrap.sdkListener?.onSdkLogin(false, null, StringDecryptor.decrypt("", ""))

        if (gpToken.isNotBlank()) {
            notifyLoginStateOnMain(LoginState.LOGIN_GP_FAIL, error)
        }

        // Failures at retryCount 0, 1 and 2 each schedule a retry after 5 seconds. At 3 the else
        // branch only logs, until onLoginSuccess resets the count. A retried login is still
        // subject to the active-job check and the 1000 ms throttle.
        if (accessToken.isBlank() && retryCount < 3) {
            retryCount++
            Logger2.logError(Logger2.sdkLogTag, "${StringDecryptor.decrypt("vFLiFPFTfxgEsrNK+UBIfQ/y", "Jvg4Oz")}$retryCount")
            AppScopes.mainScope.launch {
                delay(5.seconds)
                // Rechecks after the delay, since another login may have succeeded or started in
                // the meantime.
                if (accessToken.isBlank() && loginJob?.isActive != true) {
                    login(gpToken)
                }
            }
        } else if (retryCount >= 3) {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
        }
    }

    /** 在主线程通知登录状态 */
    suspend fun notifyLoginStateOnMain(state: LoginState, msg: String) =
        withContext(Dispatchers.Main) {
            // A failure returns a LoginFailCoroutine built from msg and leaves loginState
            // unchanged. Any other state is assigned on the main thread and msg is logged.
            if (state == LoginState.LOGIN_GP_FAIL) return@withContext LoginFailCoroutine(msg, state)
            loginState = state
            Logger2.logDebug(Logger2.sdkLogTag, msg)
        }

    /** 登录后自动执行的方法 */
    private fun launchSessionJobs() {
        // Reachable from both onLoginSuccess and performLoginRetry, so it can run more than once.
        EventReporter.startUpload()
        PushHelper.fetchFcmToken()
        AdConfigManager.addInitCallback(null)

        AppScopes.mainScope.launch(block = fetchMetricsLambda)

        // 启动HourlyRefreshTask并保存Job
        if (PlayerMetricsProvider.fetchJob?.isActive != true) {
            // Starts the hourly task only when no fetchJob is active, so repeated calls don't
            // start a second one.
            PlayerMetricsProvider.fetchJob = AppScopes.mainScope.launch { HourlyRefreshTask().run() }
        }
    }

    /** 距离记录时间的天数，不小于0 */
    fun getDaysSinceFirstLogin(): Int {
        val time = KeyValueStore.getLong(StringDecryptor.decrypt("", ""), System.currentTimeMillis())
        // 86400000 is milliseconds per day, and integer division floors the result, so 1.5 days
        // gives 1. A missing key defaults to now, giving 0. A stored time in the future gives a
        // negative value, which is clamped to 0.
        val days = ((System.currentTimeMillis() - time) / 86400000).toInt()
        return if (days >= 0) days else 0
    }

    suspend fun onLoginSuccess(response: LoginResponse?, gpToken: String) {
        // A null response changes nothing: accessToken stays blank and the caller still decides
        // loginState.
        if (response == null) return
        //唯一标识
        loginResponse = response
        val uuid = response.uuid
        val regTime = response.reg_time
        KeyValueStore.putString(StringDecryptor.decrypt("", ""), gpToken)
        KeyValueStore.putString(StringDecryptor.decrypt("", ""), uuid)
        KeyValueStore.putLong(StringDecryptor.decrypt("", ""), regTime)
        // Falls back to the device-derived code when the response has none. Adjust receives the
        // MD5 of the lowercased code only when a code exists.
        val country = response.country_code ?: AppUtils.getCountryCode(SdkBootstrap.application)
        KeyValueStore.putString(StringDecryptor.decrypt("", ""), response.province)
        KeyValueStore.putString(StringDecryptor.decrypt("", ""), country)
        KeyValueStore.putString(StringDecryptor.decrypt("", ""), response.country)
        KeyValueStore.putString(StringDecryptor.decrypt("", ""), response.register_ip)
        if(country != null){
            Adjust.addGlobalPartnerParameter(
                StringDecryptor.decrypt("", ""),
                Md5Utils.md5(country.lowercase(Locale.ENGLISH))
            )
        }
        // A null access_token leaves the token blank, so whenReady keeps queueing.
        accessToken = response.access_token.orEmpty()
        KeyValueStore.putString(StringDecryptor.decrypt("", ""), response.device_uuid)
        // Resets the count so later failures get three retries again.
        retryCount = 0
        val logInfo = StringDecryptor.decrypt("", "").plus(response).plus(StringDecryptor.decrypt("", ""))
            .plus(DateTimeUtils.formatTimestamp(regTime)).plus(StringDecryptor.decrypt("", "")).plus(getDaysSinceFirstLogin())
        Logger2.logDebug(Logger2.sdkLogTag,logInfo)
        //登录成功后启动工作
        launchSessionJobs()

        // 检查重新登录状态
        if (response.account_type == StringDecryptor.decrypt("", "")) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            // For a matching account_type, starts the activity-based SDK init asynchronously.
            ActivityLauncher.initSdkWithActivityAsync()
        }
        // 返回登录信息给游戏
        SdkBootstrap.sdkListener?.onSdkLogin(true, response, null)

        // 发送初始化打点
        Event.build(StringDecryptor.decrypt("", "")).sendEvent()
        sessionId = DateTimeUtils.formatDateTime()

        // 打点
        MediationManager.trackOrQueueEvent(StringDecryptor.decrypt("", ""), null)
        // A non-blank token is recorded once in analytics, and runGpLoginCallbackTask then runs on
        // the main thread. A JSON error is only printed, so the callback still runs.
        if (gpToken.isNotBlank()) {
            try {
                val json = JSONObject().apply {
                    put(StringDecryptor.decrypt("", ""), gpToken)
                }
                AnalyticsReporter.getSdk()?.user_setOnce(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            withContext(Dispatchers.Main) {
                runGpLoginCallbackTask()
            }
        } else {
            loginState = LoginState.LOGIN_GP_LOGOUT
        }
    }
}
