/*
 * Shows the ad logo drawable as the background of an image view with a fixed size of 54 by 16 dp,
 * converted to pixels.
 */
package com.td.nativead

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.td.common.utils.DensityUtil
import com.td.pack.R

@SuppressLint("ViewConstructor")
class TDLogoView(context: Context) : ImageView(context) {
    init {
        val widthDp = 54
        val heightDp = 16
        // Setting params here gives this size to any parent that adds the view without its own
        // params.
        layoutParams = ViewGroup.LayoutParams(
            DensityUtil.dpToPx(context, widthDp.toFloat()),
            DensityUtil.dpToPx(context, heightDp.toFloat())
        )
        background = context.resources.getDrawable(R.drawable.td_img_ad_logo_with_bg)
    }
}
