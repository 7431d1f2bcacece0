/*
 * The Builder gathers a layout, two button ids and their listeners. build inflates the layout,
 * wires the buttons and wraps the content in a PopupWindow, which show centers over the given
 * view's window.
 */
package com.td.common.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * “不感兴趣”弹窗：布局中的确认与取消按钮各有回调
 */
class DislikeDialog private constructor(private val popup: PopupWindow) {

    fun show(view: View) {
        popup.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    fun dismiss() {
        popup.dismiss()
    }

    class Builder(@LayoutRes private val layout: Int) {
        @IdRes
        private var confirmId = View.NO_ID

        @IdRes
        private var cancelId = View.NO_ID
        private var confirmListener: () -> Unit = {}
        private var cancelListener: () -> Unit = {}

        fun setConfirmId(@IdRes id: Int) = apply { confirmId = id }

        fun setCancelId(@IdRes id: Int) = apply { cancelId = id }

        fun setConfirmListener(listener: () -> Unit) = apply { confirmListener = listener }

        fun setCancelListener(listener: () -> Unit) = apply { cancelListener = listener }

        fun build(context: Context, anchor: View): DislikeDialog {
            // If the anchor is a ViewGroup, it supplies layout params for the root; attachToRoot
            // false keeps the content out of it.
            val content = LayoutInflater.from(context).inflate(layout, anchor as? ViewGroup, false)
            // findViewById returns null for NO_ID or for an id absent from the layout, so a button
            // that was never set gets no listener.
            content.findViewById<View>(confirmId)?.setOnClickListener { confirmListener() }
            // Neither listener dismisses the popup; the caller must call dismiss.
            content.findViewById<View>(cancelId)?.setOnClickListener { cancelListener() }
            // true makes the popup focusable.
            return DislikeDialog(PopupWindow(content, -2, -2, true))
        }
    }
}
