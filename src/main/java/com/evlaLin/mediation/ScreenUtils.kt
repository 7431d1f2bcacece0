/*
 * Small screen helpers: color parsing with a fallback, dp-to-pixel conversion, and window size
 * reads that use window metrics from API 30 and display sizes below it. isLongScreen combines the
 * two size getters into a width-to-height ratio. It treats a null activity or a zero dimension as
 * long without computing a ratio.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.graphics.Color
import android.os.Build

internal object ScreenUtils {
    /** Color.parseColor for a color kept as hidden text: a text that is no color gives [fallback]. */
    fun parseColor(color: String, fallback: Int = Color.GRAY): Int =
        try { Color.parseColor(color) } catch (e: RuntimeException) { fallback }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25
     * + 0.5 = 26.75, which becomes 26.
     */
    fun dpToPx(activity: Activity, dp: Int): Int {
        val density = activity.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    fun getScreenWidth(activity: Activity): Int {
        // From API 30 the window's current bounds are used, and earlier versions read the default
        // display.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.windowManager.currentWindowMetrics.bounds.width()
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.width
        }
    }

    fun getScreenHeight(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.windowManager.currentWindowMetrics.bounds.height()
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.height
        }
    }

    fun isLongScreen(activity: Activity?): Boolean {
        if (activity == null) return true

        val currentWidth = getScreenWidth(activity)
        val currentHeight = getScreenHeight(activity)

        // Zero sizes return true before the division, which keeps Infinity or NaN out of the
        // ratio.
        if (currentWidth == 0 || currentHeight == 0) return true

        // Width over height: in portrait, 1080x1920 gives 0.5625 and 1080x2400 gives 0.45.
        val screenRatio = currentWidth.toFloat() / currentHeight.toFloat()
        val isPortrait = activity.resources.configuration.orientation ==
                android.content.res.Configuration.ORIENTATION_PORTRAIT

        // Width to height ratio compared against roughly 9:16
        if (screenRatio > 0.5622) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + isPortrait +
                        StringDecryptor.decrypt("", "") + currentWidth +
                        StringDecryptor.decrypt("", "") + currentHeight +
                        StringDecryptor.decrypt("", "") + screenRatio +
                        StringDecryptor.decrypt("", "")
            )
            // Any ratio above 0.5622 lands here, including 0.5625 for 1080x1920 and every
            // landscape ratio, since those exceed 1.
            return true
        } else {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + isPortrait +
                        StringDecryptor.decrypt("", "") + currentWidth +
                        StringDecryptor.decrypt("", "") + currentHeight +
                        StringDecryptor.decrypt("", "") + screenRatio +
                        StringDecryptor.decrypt("", "")
            )
            // Only ratios at or below 0.5622, taller than about 9:16, return false.
            return false
        }
    }
}
