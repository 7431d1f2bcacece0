package com.evlaLin.mediation

import android.app.Activity
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.evlaLin.mediation.sdk.enums.SdkInitState

internal class InitListener(private val activity: Activity, private val placementId: String) :
    LevelPlayInitListener {

    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
        // 设置初始化状态
        AdManager.initStates.put(decrypt("", ""), SdkInitState.SUCCESS)
        AdManager.errorMessages.put(decrypt("", ""), "")

        // 标记SDK初始化成功
        LevelPlayManager.initialized = true
        AppLog.logDebug(AppLog.sdkLogTag, decrypt("", ""))

        // 上报初始化成功事件
        AnalyticsReporter.trackAdResult(decrypt("", ""), true, 0, "")

        // 刷新广告位状态
        AdLoader2.refreshPlacements(decrypt("", ""))
    }

    override fun onInitFailed(e: LevelPlayInitError) {
        // 设置初始化失败状态和错误信息
        AdManager.initStates.put(decrypt("", ""), SdkInitState.FAIL)
        AdManager.errorMessages.put(
            decrypt("", ""),
            decrypt("", "") + e.errorCode + decrypt("", "") + e.errorMessage
        )

        // 上报初始化失败事件
        AnalyticsReporter.trackAdResult(decrypt("", ""), false, e.errorCode, e.errorMessage)

        // 增加初始化尝试次数
        LevelPlayManager.initCount++
        if (LevelPlayManager.initCount < 3) {
            AppLog.logDebug(
                AppLog.sdkLogTag, decrypt("", "") +
                        LevelPlayManager.initCount + decrypt("", "") + e.errorMessage
            )

            // 重试加载广告
            LevelPlayManager.loadAd(activity, placementId)
        } else {
            // 达到最大重试次数，重置计数器
            AppLog.logDebug(AppLog.sdkLogTag, decrypt("", ""))
            LevelPlayManager.initCount = 0
        }
    }
}
