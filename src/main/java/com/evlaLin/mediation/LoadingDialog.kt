/*
 * Full-screen modal loading dialog that back presses and outside touches cannot cancel. The close
 * button starts hidden. A main-thread coroutine started at construction reveals it after a delay
 * through showCloseButtonAfterDelay. Clicking close goes through LoadingDialogManager, and dismiss
 * cancels any reveal still pending.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoadingDialog(activity: Activity, style: Int) : Dialog(activity, style) {
    /**
     * Set once in init; dismiss cancels it so the delayed reveal stops.
     */
    val job: Job?

    init {
        setCanceledOnTouchOutside(false)
        // Without this, the back key could close the dialog outside the manager's control.
        setCancelable(false)
        setContentView(R.layout.wsdk_loading_dialog)

        window?.let { window ->
            window.attributes?.gravity = Gravity.CENTER // 设置窗口居中显示
            window.attributes.dimAmount = 0.5f // 设置背景透明度
            // The window is given the attributes object again so the gravity, dim and size changes
            // take effect.
            window.attributes = window.attributes.apply {

                width = WindowManager.LayoutParams.MATCH_PARENT  // 设置宽度为全屏
                height = WindowManager.LayoutParams.MATCH_PARENT // 设置高度为全屏
            }
        }

        // 初始隐藏关闭按钮
        findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        // Closing goes through the manager instead of dismiss() so the manager's own state stays
        // in step.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            LoadingDialogManager.dismiss()
        }
        // This scope is not tied to any lifecycle. Only the cancel in dismiss stops it.
        job = CoroutineScope(Dispatchers.Main).launch {
            showCloseButtonAfterDelay()
        }
    }

    override fun dismiss() {
        job?.cancel()
        super.dismiss()
    }
}
