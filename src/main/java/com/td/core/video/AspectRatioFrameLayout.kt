/*
 * FrameLayout that crops its measured size to match videoAspectRatio. It keeps the full width when
 * the target ratio is wider than the measured box, and otherwise keeps the full height. When the
 * ratio is zero or negative, the normal FrameLayout measuring is used as is.
 */
package com.td.core.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.abs

class AspectRatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Width divided by height. Each change calls requestLayout so the new ratio is applied on the
     * next measure pass.
     */
    var videoAspectRatio: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (videoAspectRatio <= 0) return
        val exactMeasuredWidth = measuredWidth
        val exactMeasuredHeight = measuredHeight
        val currentRatio = exactMeasuredWidth.toFloat() / exactMeasuredHeight.toFloat()
        // Relative gap between the target ratio and the measured ratio. For example, a target of
        // 1.78 in a 1000x1000 box gives 1.78 / 1 - 1 = 0.78.
        val aspectDeformation = videoAspectRatio / currentRatio - 1
        // Gaps within 1% are ignored, which skips a second measure pass for sizes that are nearly
        // right.
        if (abs(aspectDeformation) <= 0.01f) return

        val finalMeasuredWidth: Int
        val finalMeasuredHeight: Int
        // A positive gap means the target is wider than the box, so the width stays and the height
        // shrinks: 1000 / 1.78 gives 561. A negative gap keeps the height and shrinks the width.
        if (aspectDeformation > 0) {
            finalMeasuredWidth = exactMeasuredWidth
            finalMeasuredHeight = (exactMeasuredWidth / videoAspectRatio).toInt()
        } else {
            finalMeasuredWidth = (exactMeasuredHeight * videoAspectRatio).toInt()
            finalMeasuredHeight = exactMeasuredHeight
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(finalMeasuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(finalMeasuredHeight, MeasureSpec.EXACTLY)
        )
    }
}
