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

    var accessToken = ""
        private set

    private var loginState = LoginState.LOGIN_GP_FAIL
    private val pendingCallbacks = mutableListOf<() -> Unit>()

    var sessionId: String = ""

    /** 登录接口协程 */
    @Volatile
    private var loginJob: Job? = null

    @Volatile
    private var lastLoginTime = 0L


    fun runPendingCallbacks() {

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
        if (accessToken.isNotBlank() && sdkReady) {
            task()
        } else {
            pendingCallbacks += task
            AppScopes.mainScope.launch {
                delay(10.seconds)
                synchronized(this) {
                    pendingCallbacks.remove(task)
                }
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
        if (loginJob?.isActive == true) {
            Logger2.logDebug(sdkLogTag, ObfuscatedStrings.decrypt("", ""))
            return
        }

        val now = System.currentTimeMillis()
        if (now - lastLoginTime < 1000L) {
            Logger2.logDebug(sdkLogTag, ObfuscatedStrings.decrypt("", "") + (now - lastLoginTime))
            return
        }
        loginJob = AppScopes.mainScope.launch {
            suspendCancellableCoroutine { continuation ->
                val url =
                    ObfuscatedStrings.getApiBase(AdPreferenceStore.instance.getBoolean(ObfuscatedStrings.decrypt("", ""), false))
                val appid = AppUtils.getAppId()
                JSONObject().apply {
                    putOpt(ObfuscatedStrings.decrypt("", ""), appid)
                    putOpt(ObfuscatedStrings.decrypt("", ""), AdPreferenceStore.instance.getString(DEVICE_ID, null))
                    putOpt(ObfuscatedStrings.decrypt("", ""), pkgName)
                    putOpt(ObfuscatedStrings.decrypt("", ""), 7)
                    putOpt(ObfuscatedStrings.decrypt("", ""), "1.0.0")
                    putOpt(ObfuscatedStrings.decrypt("", ""), DateTimeUtils.formatDateTime())
                    putOpt(ObfuscatedStrings.decrypt("", ""), AdPreferenceStore.instance.getString(CHANNEL))
                    putOpt(ObfuscatedStrings.decrypt("", ""), gpToken)
                    putOpt(ObfuscatedStrings.decrypt("", ""), DeviceInfoCollector.getDeviceInfo(AppUtils.getApplication()).toJsonString())
                }.toString().post(("$url${ObfuscatedStrings.LOGIN_URL_PATH}"), object : SdkNetworkCallback<String> {

                    override fun onResponse(response: String) {
                        response.responseToJsonObject().let {
                            val code = it.optInt(ObfuscatedStrings.decrypt("", ""))
                            val msg = it.optString(ObfuscatedStrings.decrypt("", ""))

                            AppScopes.ioScope.launch {
                                loginState = if (code == 0) {
                                    runCatching {
                                        onLoginSuccess(response.fromObjectJsonString(), gpToken)
                                    }.onFailure { e ->
                                        sdkListener?.onSdkLogin(false, null, e.message)
                                        Logger2.logError(sdkLogTag, e.getMsg())
                                    }
                                    LoginState.LOGIN_GP_SUCCESS
                                } else {
                                    LoginState.LOGIN_GP_FAIL
                                }
                                notifyLoginStateOnMain(loginState, msg)
                                loginJob = null
                            }
                        }
                        continuation.resume(Unit)
                    }

                    override fun onAfter() {
                        loginJob = null
                        lastLoginTime = System.currentTimeMillis()
                    }

                    override fun onFailure(throwable: Throwable) {
                        AppScopes.ioScope.launch {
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
        login(AdPreferenceStore.instance.getString(ObfuscatedStrings.decrypt("", ""), ""))
    }

    /** 重试计数器 */
    @Volatile
    private var retryCount = 0

    private suspend fun performLoginRetry(error: String, gpToken: String) {

        //尝试重新连接
        val string = AdPreferenceStore.instance.getString(ObfuscatedStrings.decrypt("", ""), "")
        if(!TextUtils.isEmpty(string)){
            // 启动指标获取
            launchSessionJobs()
        }
        //登录失败回调
        sdkListener?.onSdkLogin(false, null, ObfuscatedStrings.decrypt("", ""))

        if (gpToken.isNotBlank()) {
            notifyLoginStateOnMain(LoginState.LOGIN_GP_FAIL, error)
        }

        if (accessToken.isBlank() && retryCount < 3) {
            retryCount++
            Logger2.logError(sdkLogTag, "${ObfuscatedStrings.decrypt("vFLiFPFTfxgEsrNK+UBIfQ/y", "Jvg4Oz")}$retryCount")
            AppScopes.mainScope.launch {
                delay(5.seconds)
                if (accessToken.isBlank() && loginJob?.isActive != true) {
                    login(gpToken)
                }
            }
        } else if (retryCount >= 3) {
            Logger2.logError(sdkLogTag, ObfuscatedStrings.decrypt("", ""))
        }
    }

    /** 在主线程通知登录状态 */
    private suspend fun notifyLoginStateOnMain(state: LoginState, msg: String) =
        withContext(Dispatchers.Main) {
            loginState = state
            Logger2.logDebug(sdkLogTag, msg)
        }

    /** 登录后自动执行的方法 */
    private fun launchSessionJobs() {
        EventReporter.startUpload()
        PushHelper.instance.fetchFcmToken()
        AdConfigManager.addInitCallback(null)

        AppScopes.mainScope.launch { FetchMetricsLambda() }

        // 启动HourlyRefreshTask并保存Job
        if (PlayerMetricsManager.fetchJob?.isActive != true) {
            PlayerMetricsManager.fetchJob = AppScopes.mainScope.launch { HourlyRefreshTask() }
        }
    }

    /** 距离记录时间的天数，不小于0 */
    fun getDaysSinceFirstLogin(): Int {
        val time = AdPreferenceStore.instance.getLong(ObfuscatedStrings.decrypt("", ""), System.currentTimeMillis())
        val days = ((System.currentTimeMillis() - time) / 86400000).toInt()
        return if (days >= 0) days else 0
    }

    private suspend fun onLoginSuccess(response: LoginResponse?, gpToken: String) {
        if (response == null) return
        //唯一标识
        loginResponse = response
        val uuid = response.uuid
        val regTime = response.reg_time
        AdPreferenceStore.instance.putString(ObfuscatedStrings.decrypt("", ""), gpToken)
        AdPreferenceStore.instance.putString(ObfuscatedStrings.decrypt("", ""), uuid)
        AdPreferenceStore.instance.putLong(ObfuscatedStrings.decrypt("", ""), regTime)
        val country = response.country_code ?: AppUtils.getCountryCode(application)
        AdPreferenceStore.instance.putString(ObfuscatedStrings.decrypt("", ""), response.province)
        AdPreferenceStore.instance.putString(ObfuscatedStrings.decrypt("", ""), country)
        AdPreferenceStore.instance.putString(ObfuscatedStrings.decrypt("", ""), response.country)
        AdPreferenceStore.instance.putString(ObfuscatedStrings.decrypt("", ""), response.register_ip)
        if(country != null){
            Adjust.addGlobalPartnerParameter(
                ObfuscatedStrings.decrypt("", ""),
                Md5Utils.md5(country.lowercase(Locale.ENGLISH))
            )
        }
        accessToken = response.access_token.orEmpty()
        AdPreferenceStore.instance.putString(ObfuscatedStrings.decrypt("", ""), response.device_uuid)
        retryCount = 0
        val logInfo = ObfuscatedStrings.decrypt("", "").plus(response).plus(ObfuscatedStrings.decrypt("", ""))
            .plus(regTime.formatDateTime()).plus(ObfuscatedStrings.decrypt("", "")).plus(getDaysSinceFirstLogin())
        Logger2.logDebug(sdkLogTag,logInfo)
        //登录成功后启动工作
        launchSessionJobs()

        // 检查重新登录状态
        if (response.account_type == ObfuscatedStrings.decrypt("", "")) {
            Logger2.logDebug(sdkLogTag, ObfuscatedStrings.decrypt("", ""))
            ActivityLauncher.initSdkWithActivityAsync()
        }
        // 返回登录信息给游戏
        sdkListener?.onSdkLogin(true, response, null)

        // 发送初始化打点
        Event.build(ObfuscatedStrings.decrypt("", "")).sendEvent()
        sessionId = DateTimeUtils.formatDateTime()

        // 打点
        SdkProvider.trackOrQueueEvent(ObfuscatedStrings.decrypt("", ""), null)
        if (gpToken.isNotBlank()) {
            try {
                val json = JSONObject().apply {
                    put(ObfuscatedStrings.decrypt("", ""), gpToken)
                }
                analyticsSdk?.user_setOnce(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            withContext(Dispatchers.Main) {
                onGpLoginCallback()
            }
        } else {
            loginState = LoginState.LOGIN_GP_LOGOUT
        }
    }
}
