/*
 * Marks SDK initialization as successful and spreads that result. It sets AdsManager.initialized,
 * records a SUCCESS state and an empty error message in AdManager's maps, logs, reports a
 * successful result to analytics and refreshes placements through AdLoaderRegistry. Finally it
 * posts clearFlag to the activity's decor view.
 */
package com.evlaLin.mediation

import android.app.Activity
import com.evlaLin.mediation.sdk.enums.SdkInitState

object SdkInitAction {
    @JvmStatic
    fun execute(activity: Activity) {
        // Set before the calls below, so anything they read already sees the SDK as initialized.
        AdsManager.initialized = true
        AdManager.initStates.put(
            StringDecryptor.decrypt(
                "",
                ""
            ),
            SdkInitState.SUCCESS
        )
        // Replaces any message stored under this key with an empty string.
        AdManager.errorMessages.put(
            StringDecryptor.decrypt(
                "",
                ""
            ), ""
        )
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt(
                "",
                ""
            )
        )
        AnalyticsReporter.trackAdResult(
            StringDecryptor.decrypt(
                "",
                ""
            ), true, 0, ""
        )
        AdLoaderRegistry.refreshPlacements(
            StringDecryptor.decrypt(
                "",
                ""
            )
        )
        val decor = activity.getWindow()?.getDecorView()
        // View.post defers clearFlag to a later pass of the main thread's message loop. With no
        // window or decor view, clearFlag is never run.
        decor?.post(Runnable { clearFlag() })
    }

    @JvmStatic
    fun clearFlag() {
        AdManager.showSplash(
            StringDecryptor.decrypt(
                "",
                ""
            ), false
        )
    }
}
