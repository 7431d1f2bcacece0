/*
 * One uniform scale keeps the aspect ratio and fits both sides: it is the smaller of the two
 * screen-to-material ratios.
 */
package com.td.common.utils

import android.content.Context
import android.util.Size

/**
 * 把素材按宽高比放进屏幕，得到像素尺寸；没有素材尺寸时占满屏幕
 */
object AdSizeCalculator {
    fun calculate(context: Context, width: Int, height: Int): Size {
        val metrics = context.resources.displayMetrics
        if (width <= 0 || height <= 0) return Size(metrics.widthPixels, metrics.heightPixels)
        // E.g. on a 1080x1920 screen with 540x300 material, the ratios are 2.0 and 6.4, so the
        // result is 1080x600.
        val scale = minOf(metrics.widthPixels.toFloat() / width, metrics.heightPixels.toFloat() / height)
        return Size((width * scale).toInt(), (height * scale).toInt())
    }
}
