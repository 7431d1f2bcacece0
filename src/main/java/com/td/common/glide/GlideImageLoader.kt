package com.td.common.glide

import android.view.View

/**
 * 以视图的 Context 发起 Glide 加载
 */
object GlideImageLoader {
    fun with(view: View): RequestManager = Glide.with(view.context)
}
