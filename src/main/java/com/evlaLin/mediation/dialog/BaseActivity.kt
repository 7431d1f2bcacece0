/*
 * Gives its full-screen dialog subclasses one shared setup. onCreate removes the title bar, makes
 * the window full screen with the navigation bar hidden in sticky immersive mode, inflates the
 * subclass layout, registers a back-press callback and finally calls initView. Subclasses supply
 * getLayoutResId and initView, and may override onCustomBackPress.
 */
package com.evlaLin.mediation.dialog

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.evlaLin.mediation.BackPressCallback

/**
 * 全屏弹窗基类
 */
abstract class BaseActivity : AppCompatActivity() {
    lateinit var backCallback: BackPressCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        val layoutResId = getLayoutResId()
        // A layout ID of 0 skips setContentView, but initView is still called.
        if (layoutResId != 0) {
            setContentView(layoutResId)
        }
        // Registering with this activity as lifecycle owner ties the callback to it, so it is
        // removed when the activity is destroyed.
        backCallback = BackPressCallback(this)
        onBackPressedDispatcher.addCallback(this, backCallback)

        // initView runs last, after the content view is set, so subclasses can look up their views
        // there.
        initView()
    }

    open fun onCustomBackPress() {}

    /**
     * 初始化视图
     */
    abstract fun initView()

    /**
     * 布局ID
     */
    @LayoutRes
    abstract fun getLayoutResId(): Int
}
