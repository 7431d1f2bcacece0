/*
 * Visibility checks built on getGlobalVisibleRect; for example, a 100×100 view with 50×100 on
 * screen meets ratio 0.5 but fails 0.6.
 */
package com.td.common.ext

import android.graphics.Rect
import android.view.View

/**
 * 视图已显示且有一部分在屏幕上
 */
fun View.isVisibleOnScreen(): Boolean {
    val rect = Rect()
    return isShown && width > 0 && height > 0 && getGlobalVisibleRect(rect) && !rect.isEmpty
}

/**
 * 屏幕上可见的面积至少占视图面积的 ratio
 */
fun View.meetsVisibleRatio(ratio: Float): Boolean {
    val rect = Rect()
    if (width <= 0 || height <= 0 || !getGlobalVisibleRect(rect)) return false
    return rect.width().toFloat() * rect.height() >= ratio * width * height
}
