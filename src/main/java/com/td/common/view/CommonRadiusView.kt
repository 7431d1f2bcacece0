/*
 * A RelativeLayout that clips its drawing to a rounded rectangle, using cornerRadius pixels on
 * both axes. It caches the path and rebuilds it only when the view's size changes.
 */
package com.td.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.widget.RelativeLayout

open class CommonRadiusView(
    private val cornerRadius: Int,
    context: Context
) : RelativeLayout(context) {

    private var clipBounds: RectF? = null
    private val clipPath = Path()

    init {
        // Layouts skip onDraw by default; enabling drawing lets the clip be applied.
        setWillNotDraw(false)
    }

    private fun createRect(w: Int, h: Int): RectF {
        return RectF(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt on the first draw or after any change in width or height; otherwise
        // the cached path is reused.
        if (clipBounds == null || clipBounds!!.width() != width.toFloat() || clipBounds!!.height() != height.toFloat()) {
            clipBounds = createRect(width, height)
            clipPath.reset()
            clipPath.addRoundRect(
                clipBounds!!,
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                Path.Direction.CW
            )
        }
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }
}
