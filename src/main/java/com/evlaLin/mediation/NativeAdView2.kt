/*
 * Base for native ad adapters shown inside a FrameLayout container. Subclasses implement show.
 * updateLayout sizes and places the container from the screen size, the orientation, the two
 * margins and position. It then reassigns the layout params so the change takes effect.
 */
package com.evlaLin.mediation

import android.content.res.Configuration
import android.view.Gravity
import android.widget.FrameLayout
import com.evlaLin.mediation.sdk.enums.NativePosition

abstract class NativeAdView2 : AbstractAdAdapter() {
    var container: FrameLayout? = null
    var horizontalMargin: Int = 0
    var verticalMargin: Int = 0
    var position: NativePosition = NativePosition.Bottom

    override fun getAd(): AdType = AdType.NATIVE

    abstract fun show(slot: String)

    fun updateLayout() {
        // Prefers the previous activity and falls back to the current one. With neither available,
        // the layout is left unchanged.
        val context = SdkBootstrap.previousActivityRef.get() ?: SdkBootstrap.activityRef.get()
        context?.let {
            // The container must already be set and must carry FrameLayout params, or this cast
            // throws.
            val params = container?.layoutParams as FrameLayout.LayoutParams
            val screenWidth = ScreenUtils.getScreenWidth(it)
            val screenHeight = ScreenUtils.getScreenHeight(it)
            // In landscape the width equals the screen height. In portrait a 1080 px screen with
            // horizontalMargin 60 loses 1080*60/750 = 86.4 px, so the width is 993.
            val isLandscape = it.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // margins are scaled from a 750 x 1334 reference layout
            params.width = if (isLandscape) (1.0 * screenHeight).toInt()
            else (screenWidth - ((screenWidth * horizontalMargin) / 750f)).toInt()
            // Integer division truncates. A 2400 px screen with verticalMargin 100 gives
            // 240000/1334 = 179 px, which is applied to the bottom or top margin depending on
            // position.
            val marginPx = (ScreenUtils.getScreenHeight(it) * verticalMargin) / 1334
            when (position) {
                NativePosition.Bottom -> {
                    params.bottomMargin = marginPx
                    params.gravity = Gravity.CENTER or Gravity.BOTTOM
                }
                NativePosition.TOP -> {
                    params.topMargin = marginPx
                    params.gravity = Gravity.CENTER or Gravity.TOP
                }
                else -> {
                    params.topMargin = marginPx
                    params.gravity = Gravity.CENTER
                }
            }
            container?.layoutParams = params
        }
    }
}
