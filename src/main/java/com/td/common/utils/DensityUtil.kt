/*
 * Converts between dp and pixels by display density, rounding positive values half up: 10dp at
 * density 2.75 gives 28px.
 */
package com.td.common.utils

import android.content.Context

object DensityUtil {
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
