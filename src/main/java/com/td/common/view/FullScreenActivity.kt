/*
 * Base of the full-screen ad screens: drops the title bar and hides the status bar before any
 * subclass sets its content.
 */
package com.td.common.view

import android.app.Activity
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

/**
 * 无标题栏、全屏的广告页
 */
open class FullScreenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }
}
