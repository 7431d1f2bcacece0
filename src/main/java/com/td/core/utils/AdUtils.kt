/*
 * Replaces a view's measure specs with exact sizes that match the material's aspect ratio, then
 * calls the supplied super measure.
 */
package com.td.core.utils

import android.view.View.MeasureSpec

object AdUtils {
    /**
     * 按素材宽高比测量：宽度取可用宽度，高度随比例；fitHeight 时高度超出可用高度则按高度缩小。
     * 没有素材尺寸时照常测量。
     */
    fun measureWithRatio(
        superMeasure: (Int, Int) -> Unit,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        contentWidth: Float,
        contentHeight: Float,
        fitHeight: Boolean
    ) {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Zero available width also falls back, since the ratio would give zero sizes.
        if (contentWidth <= 0f || contentHeight <= 0f || availableWidth == 0) {
            superMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        var width = availableWidth
        var height = (width * contentHeight / contentWidth).toInt()
        val availableHeight = MeasureSpec.getSize(heightMeasureSpec)
        // An UNSPECIFIED height has no size limit, so its size value is not treated as a bound.
        if (fitHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > availableHeight) {
            height = availableHeight
            // E.g. 1000 wide with 1600x900 material gives height 562; with fitHeight and 400
            // available, the height becomes 400 and the width 711.
            width = (height * contentWidth / contentHeight).toInt()
        }
        superMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
