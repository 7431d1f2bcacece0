/*
 * Shows one image URL twice in a frame: a blurred, center-cropped copy fills the background and a
 * fit-center copy sits on top, so any letterbox gaps show the blurred image. Both views fill the
 * frame and are built in the constructor, so loadImage can be called any time after construction.
 */
package com.td.common.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.td.common.glide.Glide
import com.td.common.glide.request.RequestOptions
import com.td.common.glide.transformation.BlurTransformation

class BeautifulImageView : FrameLayout {
    private lateinit var backgroundIv: ImageView
    private lateinit var targetIv: ImageView

    constructor(context: Context) : this(context, null)
    
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initImageViews(context, attrs)
    }

    private fun initImageViews(context: Context, attrs: AttributeSet?) {
        backgroundIv = ImageView(context).also {
            val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            it.layoutParams = layoutParams
            it.scaleType = ImageView.ScaleType.CENTER_CROP
        }

        targetIv = ImageView(context).also {
            val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            it.layoutParams = layoutParams
            it.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // The background is added first, so targetIv draws above it.
        addView(backgroundIv)
        addView(targetIv)
    }

    fun loadImage(url: String) {
        // A destroyed or finishing Activity is swapped for the application context before
        // Glide.with; the blur transformation still receives this view's own context.
        val context = if (isContextAlive(context)) context else context.applicationContext
        Glide.with(context)
            .load(url)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(this@BeautifulImageView.context)))
            .into(backgroundIv)
        Glide.with(context)
            .load(url)
            .into(targetIv)
    }

    /**
     * 加载视图前判断Context是否还活着
     */
    private fun isContextAlive(context: Context): Boolean {
        // Only an Activity can be judged dead here; any other context counts as alive.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) return false
        }
        return true
    }
}
