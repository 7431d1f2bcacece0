/*
 * Handles the result of LevelPlay SDK initialisation for one activity and placement. On success it
 * records a SUCCESS state with an empty error message, sets LevelPlayManager.initialized, reports
 * the result and refreshes placements. On failure it records FAIL with the error code and message
 * and reports it. It then retries through LevelPlayManager.loadAd while the shared initCount stays
 * below 3.
 */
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
        AdManager.initStates.put(StringDecryptor.decrypt("", ""), SdkInitState.SUCCESS)
        // Clears any message left by an earlier failure.
        AdManager.errorMessages.put(StringDecryptor.decrypt("", ""), "")

        // 标记SDK初始化成功
        LevelPlayManager.initialized = true
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))

        // 上报初始化成功事件
        AnalyticsReporter.trackAdResult(StringDecryptor.decrypt("", ""), true, 0, "")

        // 刷新广告位状态
        AdLoaderRegistry.refreshPlacements(StringDecryptor.decrypt("", ""))
    }

    override fun onInitFailed(e: LevelPlayInitError) {
        // 设置初始化失败状态和错误信息
        AdManager.initStates.put(StringDecryptor.decrypt("", ""), SdkInitState.FAIL)
        // The stored message joins fixed text with the numeric error code and the error message.
        AdManager.errorMessages.put(
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "") + e.errorCode + StringDecryptor.decrypt("", "") + e.errorMessage
        )

        // 上报初始化失败事件
        AnalyticsReporter.trackAdResult(StringDecryptor.decrypt("", ""), false, e.errorCode, e.errorMessage)

        // 增加初始化尝试次数
        LevelPlayManager.initCount++
        if (LevelPlayManager.initCount < 3) {
            Logger2.logDebug(
                Logger2.sdkLogTag, StringDecryptor.decrypt("", "") +
                        LevelPlayManager.initCount + StringDecryptor.decrypt("", "") + e.errorMessage
            )

            // 重试加载广告
            LevelPlayManager.loadAd(activity, placementId)
        } else {
            // 达到最大重试次数，重置计数器
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            // Counting from 0, the first and second failures each retry. The third stops retrying
            // and resets initCount to 0, so a later load starts a fresh round of attempts.
            LevelPlayManager.initCount = 0
        }
    }
}
