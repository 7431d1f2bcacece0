/*
 * Helpers for ad views; dpToPx uses the system display metrics, so it needs no Context: 10dp at
 * density 3 gives 30px.
 */
package com.td.core.utils

import android.content.res.Resources
import android.view.ViewGroup

object AdValueUtils {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * 素材尺寸，用于按宽高比测量；非正数视为没有尺寸
     */
    fun toMeasureSize(value: Int): Float = value.coerceAtLeast(0).toFloat()

    fun applyMargin(lp: ViewGroup.MarginLayoutParams, px: Int) {
        lp.setMargins(px, px, px, px)
    }
}
