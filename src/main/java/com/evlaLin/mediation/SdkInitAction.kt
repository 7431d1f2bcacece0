package com.evlaLin.mediation

import android.app.Activity
import com.evlaLin.mediation.sdk.enums.SdkInitState

object SdkInitAction {
    @JvmStatic
    fun execute(activity: Activity) {
        AdsManager.initialized = true
        ConfigHolder.initStates.put(
            ObfuscatedStrings.decrypt(
                "",
                ""
            ),
            SdkInitState.SUCCESS
        )
        ConfigHolder.errorMessages.put(
            ObfuscatedStrings.decrypt(
                "",
                ""
            ), ""
        )
        AppLog.logDebug(
            AppLog.sdkLogTag,
            ObfuscatedStrings.decrypt(
                "",
                ""
            )
        )
        AnalyticsReporter.trackAdResult(
            ObfuscatedStrings.decrypt(
                "",
                ""
            ), true, 0, ""
        )
        AdLoaderRegistry.refreshPlacements(
            ObfuscatedStrings.decrypt(
                "",
                ""
            )
        )
        val decor = activity.getWindow()?.getDecorView()
        decor?.post(Runnable { clearFlag() })
    }

    @JvmStatic
    fun clearFlag() {
        ConfigHolder.showSplash(
            ObfuscatedStrings.decrypt(
                "",
                ""
            ), false
        )
    }
}
