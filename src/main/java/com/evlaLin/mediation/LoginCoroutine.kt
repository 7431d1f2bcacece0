package com.evlaLin.mediation

import android.content.Intent
import android.text.TextUtils
import com.evlaLin.mediation.dialog.DataMigrationActivity
import com.evlaLin.mediation.dialog.LoginTipsActivity
import com.evlaLin.mediation.sdk.bean.LoginResponse
import com.evlaLin.mediation.sdk.enums.AuthStatus
import com.evlaLin.mediation.sdk.enums.LoginState
import kotlin.collections.emptyMap
import kotlin.text.isBlank

/**
 * 登录协程
 */
class LoginCoroutine(private val userInput: String) {

    suspend fun execute() {
        try {
            val token = TokenStore.getToken()
            if (token.isNullOrBlank()) {
                // 当前用户未登录，跳过登录验证
                AppLog.logDebug( AppLog.sdkLogTag,ObfuscatedStrings.decrypt("", ""))
                return // finally 会处理 sdkReady 和 pending 回调
            }

            val params = RequestSigner.buildParams(token).apply {
                put(ObfuscatedStrings.decrypt("", ""),  userInput.isBlank())
                if(userInput.isNotBlank()) {
                    put(ObfuscatedStrings.decrypt("", ""),  userInput)
                }
            }

            val signedParams = RequestSigner.signParams(params)

            val path = ObfuscatedStrings.decrypt("", "") + ObfuscatedStrings.decrypt("", "")

            val request = SignedRequest(
                host = HostProvider,
                path = path,
                queryParams = emptyMap(),
                bodyParams = signedParams,
                headers = emptyMap(),
                retryPolicy = RetryPolicy.DEFAULT,
                accessToken = path
            )

            when (val result = FeedbackApi.executeWithRetry<LoginResponse>(request)) {
                is ApiSuccess -> {
                    val response = result.value
                    when (response.code) {
                        AuthStatus.SUCCESS.code -> {
                            LoginManager.onLoginSuccess(response.data, userInput)
                        }

                        AuthStatus.DEVICE_BOUND.code -> {
                            // 登录状态：LOGIN_DEVICE_CONFLICT
                            SdkConfigStore.putString(ObfuscatedStrings.decrypt("",""),"")
                            // 页面路由，展示 LoginTipsActivity
                            SdkListenerHolder.activityRef.get()?.let { activity ->
                                LoginTipsActivity.setTipsType(LoginTipsSource)
                                val intent = Intent(activity, LoginTipsActivity::class.java)
                                activity.startActivity(intent)
                            }
                            if(userInput.isNotBlank()){
                                // 关闭广告浮窗
                                AdBreakOverlay.dismiss()
                                SdkListenerHolder.sdkListener?.onGpLoginCallBack(LoginState.LOGIN_DEVICE_CONFLICT,ObfuscatedStrings.decrypt("", ""))
                                LoginManager.notifyLoginStateOnMain(LoginState.LOGIN_DEVICE_CONFLICT,ObfuscatedStrings.decrypt("", ""))
                            }
                        }

                        AuthStatus.NEED_MIGRATION.code -> {
                            // 登录状态：LOGIN_ACCOUNT_CONFLICT
                            // 清空 accessToken
                            LoginManager.accessToken = ""
                            val sessionId = response.data?.device_uuid
                            SdkConfigStore.putString(ObfuscatedStrings.decrypt("",""), sessionId)
                            // 展示 DataMigrationActivity
                            SdkListenerHolder.activityRef.get()?.let { activity ->
                                val uid = MessageUtils.resolveMessage("","",activity,"","")
                                ReportSigner.validateArgs(userInput,uid,"","",userInput)
                                DataMigrationActivity.uniqueId = userInput
                                activity.startActivity(Intent(activity, DataMigrationActivity::class.java))
                            }
                            if(userInput.isNotBlank()){
                                LoginManager.notifyLoginStateOnMain(LoginState.LOGIN_ACCOUNT_CONFLICT,ObfuscatedStrings.decrypt("", ""))
                            }
                        }

                        else -> {
                            val message = response.message
                            // 已有登录记录时清理 session
                            if(!TextUtils.isEmpty(SdkConfigStore.getString(ObfuscatedStrings.decrypt("",""),""))){
                                LoginManager.clearSession()
                            }
                            SdkListenerHolder.sdkListener?.onSdkLogin(false,null, message)
                            if(userInput.isNotBlank()){
                                LoginManager.notifyLoginStateOnMain(LoginState.LOGIN_GP_FAIL,message)
                            }
                        }
                    }
                }

                is ApiError -> {
                    AppLog.logDebug( AppLog.sdkLogTag,ObfuscatedStrings.decrypt("", "") + result.exception.message + ObfuscatedStrings.decrypt("", "") + result.code  + ObfuscatedStrings.decrypt("", ""))
                    // 失败，执行登录失败回调
                    val message = result.exception.message
                    LoginManager.onLoginFailed(message,userInput)
                }
            }
        } finally {
            // 无论成功、失败、Token 为空，均需标记 SDK 就绪并执行堆积回调
            LoginManager.lastLoginTime = System.currentTimeMillis()
            LoginManager.sdkReady = true
            LoginManager.runPendingCallbacks()
        }
    }
}
