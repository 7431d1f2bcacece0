/*
 * Runs one login check with the server for the session whose token LoginManager holds, carrying
 * the constructor's userInput along. It builds parameters from the token, signs them through
 * ReportSigner, posts them through ServiceLocator.service with retry, then branches on the
 * response code to record success, open a tips or migration screen, or report failure. Conflict
 * and failure notifications go out only when userInput is non-blank. Whatever the path, the
 * finally block stamps lastLoginTime, sets sdkReady and runs LoginManager's pending callbacks.
 */
package com.evlaLin.mediation

import android.content.Intent
import android.text.TextUtils
import com.evlaLin.mediation.dialog.DataMigrationActivity
import com.evlaLin.mediation.dialog.LoginTipsActivity
import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.evlaLin.mediation.sdk.bean.LoginResponse
import com.squareup.moshi.Types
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
            val token = LoginManager.accessToken
            // A null or blank token returns before any request is made, yet the finally block
            // still marks the SDK ready.
            if (token.isNullOrBlank()) {
                // 当前用户未登录，跳过登录验证
                Logger2.logDebug( Logger2.sdkLogTag,StringDecryptor.decrypt("", ""))
                return // finally 会处理 sdkReady 和 pending 回调
            }

            val params = ReportSigner.buildParams(token).apply {
                // The blank flag is always sent, while userInput itself is added only when
                // non-blank, so blank input yields params without that entry.
                put(StringDecryptor.decrypt("", ""),  userInput.isBlank())
                if(userInput.isNotBlank()) {
                    put(StringDecryptor.decrypt("", ""),  userInput)
                }
            }

            // An exception thrown while building or signing lands in the catch block and is
            // treated like an unanswered request.
            val signedParams = ReportSigner.signParams(params)

            val path = StringDecryptor.decrypt("", "") + StringDecryptor.decrypt("", "")

            // The same path string is passed as both path and signature.
            val request = ApiRequest(
                channel = ApiRequest.Channel.POST_JSON,
                path = path,
                headers = emptyMap(),
                params = signedParams,
                extras = emptyMap(),
                mode = RetryPolicy.DEFAULT,
                signature = path
            )

            // Moshi's Types builds the full generic type so ApiResponse<LoginResponse> keeps its
            // type argument when parsed.
            when (val result = ServiceLocator.service.executeWithRetry<ApiResponse<LoginResponse>>(request, Types.newParameterizedType(ApiResponse::class.java, LoginResponse::class.java))) {
                is ValueKey -> {
                    val response = result.value
                    when (response.code) {
                        AuthStatus.SUCCESS.code -> {
                            // response.data is passed on as is, and it may be null, as the safe
                            // call in the migration branch implies.
                            LoginManager.onLoginSuccess(response.data, userInput)
                        }

                        AuthStatus.DEVICE_BOUND.code -> {
                            // 登录状态：LOGIN_DEVICE_CONFLICT
                            KeyValueStore.putString(StringDecryptor.decrypt("",""),"")
                            // 页面路由，展示 LoginTipsActivity
                            SdkBootstrap.activityRef.get()?.let { activity ->
                                LoginTipsActivity.mTipsType = LoginTipsSource.LOGGED_IN
                                // The tips screen opens only while activityRef still holds an
                                // activity; otherwise it is silently skipped.
                                val intent = Intent(activity, LoginTipsActivity::class.java)
                                activity.startActivity(intent)
                            }
                            // With blank input the device conflict only stores the value and shows
                            // the screen, with no listener or state callback.
                            if(userInput.isNotBlank()){
                                // 关闭广告浮窗
                                AdBreakOverlay.dismiss()
                                SdkBootstrap.sdkListener?.onGpLoginCallBack(LoginState.LOGIN_DEVICE_CONFLICT,StringDecryptor.decrypt("", ""))
                                LoginManager.notifyLoginStateOnMain(LoginState.LOGIN_DEVICE_CONFLICT,StringDecryptor.decrypt("", ""))
                            }
                        }

                        AuthStatus.NEED_MIGRATION.code -> {
                            // 登录状态：LOGIN_ACCOUNT_CONFLICT
                            // 清空 accessToken
                            LoginManager.accessToken = ""
                            val sessionId = response.data?.device_uuid
                            // device_uuid may be null here and is stored as is.
                            KeyValueStore.putString(StringDecryptor.decrypt("",""), sessionId)
                            // 展示 DataMigrationActivity
                            SdkBootstrap.activityRef.get()?.let { activity ->
                                val uid = StringLookup.lookup("","",activity,"","")
                                AdParamValidator.validateArgs(userInput,uid,"","",userInput)
                                // The migration screen gets userInput through a static field set
                                // before startActivity, not through the intent.
                                DataMigrationActivity.mUniqueId = userInput
                                activity.startActivity(Intent(activity, DataMigrationActivity::class.java))
                            }
                            if(userInput.isNotBlank()){
                                LoginManager.notifyLoginStateOnMain(LoginState.LOGIN_ACCOUNT_CONFLICT,StringDecryptor.decrypt("", ""))
                            }
                        }

                        else -> {
                            val message = response.message
                            // 已有登录记录时清理 session
                            if(!TextUtils.isEmpty(KeyValueStore.getString(StringDecryptor.decrypt("",""),""))){
                                LoginManager.accessToken = ""
                            }
                            // onSdkLogin(false) fires regardless of userInput, unlike the state
                            // notification below.
                            SdkBootstrap.sdkListener?.onSdkLogin(false,null, message)
                            if(userInput.isNotBlank()){
                                LoginManager.notifyLoginStateOnMain(LoginState.LOGIN_GP_FAIL,message)
                            }
                        }
                    }
                }

                is ErrorResult -> {
                    Logger2.logDebug( Logger2.sdkLogTag,StringDecryptor.decrypt("", "") + result.exception.message + StringDecryptor.decrypt("", "") + result.code  + StringDecryptor.decrypt("", ""))
                    // 失败，执行登录失败回调
                    val message = result.exception.message
                    // A null exception message is passed as an empty string.
                    LoginManager.performLoginRetry(message ?: "", userInput)
                }
            }
        } catch (e: Exception) {
            // a request that cannot be built (its signature) fails like one that was not answered
            LoginManager.performLoginRetry(e.message ?: "", userInput)
        } finally {
            // 无论成功、失败、Token 为空，均需标记 SDK 就绪并执行堆积回调
            LoginManager.lastLoginTime = System.currentTimeMillis()
            LoginManager.sdkReady = true
            LoginManager.runPendingCallbacks()
        }
    }
}
