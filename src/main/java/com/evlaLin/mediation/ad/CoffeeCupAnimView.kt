/*
 * Draws a looping animation of a rocking coffee cup with a spoon riding on it. Attaching to a
 * window starts an endlessly repeating linear animator whose updates store a 0 to 1 progress and
 * redraw the view, and detaching cancels it. Each draw maps that progress through keyframe tables
 * to a cup angle and the spoon's angle and offsets. The spoon's anchor turns with the cup, and
 * both bitmaps are drawn rotated about their centres.
 */
package com.evlaLin.mediation.ad

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.evlaLin.mediation.R
import kotlin.math.cos
import kotlin.math.sin

class CoffeeCupAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var cupBitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.wsdk_ic_coffee_cup)
    private var spoonBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.wsdk_ic_spoon)
    private var animator: ValueAnimator? = null
    private var animProgress = 0f

    // 动画参数
    private val durationSec = 2f

    // keyframes: [0%, 50%, 100%]
    private val cupRotateKeyframes = floatArrayOf(0f, 0.5f, 1f)
    /**
     * Angles in degrees, paired by index with the keyframes above; the first and last values
     * match, so the loop restarts without a jump.
     */
    private val cupRotateValues = floatArrayOf(-5.47f, 7.01f, -5.47f)

    // 勺子旋转: [0%, 12.5%, 62.5%, 100%]
    private val spoonRotateKeyframes = floatArrayOf(0f, 0.125f, 0.625f, 1f)
    private val spoonRotateValues = floatArrayOf(3f, 0f, 16f, 3f)
    // 勺子位移: [0%, 25%, 50%, 75%, 100%]
    private val spoonTranslateKeyframes = floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f)

    /**
     * Spoon offsets in dp: onDraw multiplies them by scaleFactor, unlike spoonOffsetX/Y below.
     */
    private val spoonTranslateX = floatArrayOf(0.5f, -1.5f, -0.5f, 1.5f, 0.5f)
    private val spoonTranslateY = floatArrayOf(-2f, -5f, -8f, -5f, -2f)
    private val spoonBaseRotation = -35f
    // spoon 勺子默认在杯子左上角偏移
    private val spoonOffsetX = -3f
    /**
     * Used as raw pixels from the cup centre and rotated by the cup angle in onDraw.
     */
    private val spoonOffsetY = -20f

    private var scaleFactor = 1f

    init {

        scaleFactor = resources.displayMetrics.density
    }

    private fun drawCup(canvas: Canvas, cx: Float, cy: Float, rotation: Float, bmp: Bitmap) {
        val matrix = Matrix()
        // Translating first puts the bitmap's centre at (cx, cy), so the rotation that follows
        // turns it in place.
        matrix.postTranslate(cx - bmp.width / 2f, cy - bmp.height / 2f)
        matrix.postRotate(rotation, cx, cy)
        canvas.drawBitmap(bmp, matrix, paint)
    }

    private fun drawSpoon(canvas: Canvas, cx: Float, cy: Float, rotation: Float, bmp: Bitmap) {
        val matrix = Matrix()
        matrix.postTranslate(cx - bmp.width / 2f, cy - bmp.height / 2f)
        matrix.postRotate(rotation, cx, cy)
        canvas.drawBitmap(bmp, matrix, paint)
    }

    private fun interpolate(keyframes: FloatArray, values: FloatArray, t: Float): Float {
        // Values outside the keyframe range clamp to the end values; inside it, the first segment
        // that holds t is blended linearly. Example: the cup table at t = 0.25 gives ratio 0.5 and
        // -5.47 + (7.01 + 5.47) * 0.5 = 0.77 degrees.
        if (t <= keyframes[0]) return values[0]
        if (t >= keyframes.last()) return values.last()
        for (i in 0 until keyframes.size - 1) {
            if (t >= keyframes[i] && t <= keyframes[i + 1]) {
                val ratio = (t - keyframes[i]) / (keyframes[i + 1] - keyframes[i])
                return values[i] + (values[i + 1] - values[i]) * ratio
            }
        }
        return values.last()
    }

    private fun startAnimation() {
        // Does not build a second animator while one is running, so repeated attaches do not stack
        // update listeners.
        if (animator != null && animator!!.isStarted) return
        animator = ValueAnimator.ofFloat(0f, durationSec).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Dividing by durationSec maps the animated range 0 to durationSec onto 0 to 1
                // progress for the keyframe tables.
                animProgress = (it.animatedValue as Float) / durationSec
                invalidate()
            }
            start()
        }
    }

    private fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        if (cupBitmap == null || spoonBitmap == null) return
        val w = width.toFloat()
        val h = height.toFloat()
        if (w == 0f || h == 0f) return

        // 杯子居中
        val cy = h / 2f
        // 杯子旋转角度
        val cupRotation = interpolate(cupRotateKeyframes, cupRotateValues, animProgress)
        val cupCx = w / 2f
        // 绘制杯子
        drawCup(canvas, cupCx, cy, cupRotation, cupBitmap)

        // 勺子动画
        val spoonRot = interpolate(spoonRotateKeyframes, spoonRotateValues, animProgress)
        val spoonTx = interpolate(spoonTranslateKeyframes, spoonTranslateX, animProgress)
        val spoonTy = interpolate(spoonTranslateKeyframes, spoonTranslateY, animProgress)
        // 勺子在杯子左上
        val spoonCx = cupCx + ((spoonOffsetX * cos(Math.toRadians(cupRotation.toDouble()))) - (spoonOffsetY * sin(Math.toRadians(cupRotation.toDouble())))).toFloat()
        val spoonCy = cy + ((spoonOffsetX * sin(Math.toRadians(cupRotation.toDouble()))) + (spoonOffsetY * cos(Math.toRadians(cupRotation.toDouble())))).toFloat()
        // 勺子动画偏移
        val finalSpoonCx = spoonCx + spoonTx * scaleFactor
        val finalSpoonCy = spoonCy + spoonTy * scaleFactor
        // Adds the spoon's base tilt, the cup's tilt and the keyframed wiggle.
        val finalSpoonRot = spoonBaseRotation + cupRotation + spoonRot
        drawSpoon(canvas, finalSpoonCx, finalSpoonCy, finalSpoonRot, spoonBitmap)
    }
}
