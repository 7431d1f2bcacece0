/*
 * Initializes the SDK in one pass. It checks the app id, stores the application context, posts the
 * app and privacy flags to the init endpoint, and hands the returned strategies to SettingManager.
 * Every outcome reaches the callback through TaskScheduler.postToMain.
 */
package com.td.core

import android.content.Context
import com.td.common.nohttp.rest.Response
import com.td.common.tools.TaskScheduler
import com.td.common.utils.LogUtil
import com.td.core.constants.TDConst
import com.td.core.context.AppContext
import com.td.core.http.HttpCallback
import com.td.core.http.HttpClient
import com.td.core.http.HttpParams
import com.td.core.setting.SettingManager

/**
 * SDK 入口：初始化时拉取并保存广告位策略
 */
object TDSDK {
    /**
     * Volatile because the HTTP callback thread writes it while any thread may read it.
     */
    @Volatile
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    /**
     * 结果在主线程回调
     */
    fun init(context: Context, config: TDConfig, callback: InitCallback) {
        // Set first so that the init log line below already follows the debug setting.
        LogUtil.debug = config.debug
        LogUtil.i("init: $config")
        // A zero or negative app id fails at once, before AppContext is set or any request is
        // sent.
        if (config.appId <= 0) {
            TaskScheduler.postToMain { callback.onSDKInitFail(TDError.APP_ID_IS_EMPTY) }
            return
        }
        AppContext.init(context)
        val params = HttpParams.newMap()
        params["appId"] = config.appId
        params["packageName"] = context.packageName
        params["sdkName"] = TDConst.Params.SDK_NAME
        params["sdkVersion"] = TDConst.Params.SDK_VERSION
        params["gdpr"] = config.GDPR
        params["coppa"] = config.COPPA
        params["ccpa"] = config.CCPA
        HttpClient.post(TDConst.ApiUrls.INIT, HttpParams.fromMap(params), object : HttpCallback() {
            override fun onRequestSucceed(requestCode: Int, data: String) {
                try {
                    SettingManager.saveStrategies(data)
                } catch (e: Exception) {
                    LogUtil.e("init response is not a strategy: $e")
                    fail()
                    return
                }
                // Set only after the strategies are saved; SettingManager returns null strategies
                // until this is true.
                initialized = true
                TaskScheduler.postToMain { callback.onSDKInitSuccess() }
            }

            override fun onCodeError(requestCode: Int, response: Response<String>?) = fail()

            override fun onRequestFailed(requestCode: Int, response: Response<String>?) = fail()

            private fun fail() {
                TaskScheduler.postToMain { callback.onSDKInitFail(TDError.NETWORK_ERROR) }
            }
        })
    }

    interface InitCallback {
        fun onSDKInitSuccess()

        fun onSDKInitFail(error: TDError)
    }
}
