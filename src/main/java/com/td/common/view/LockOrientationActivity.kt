/*
 * Pins the activity to the screen orientation it has when created. After the base onCreate,
 * lockScreenOrientation reads the configuration orientation and the display rotation and sets
 * requestedOrientation to match, so later device rotation does not turn the screen.
 */
package com.td.common.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Surface
import android.view.WindowManager

/**
 * 可以锁定屏幕方向的Activity
 */
open class LockOrientationActivity : FullScreenActivity() {
    private fun lockScreenOrientation() {
        // Portrait at rotation 0 or 180 and landscape at 90 or 270 are locked. Any other pairing,
        // such as portrait at rotation 90, leaves requestedOrientation unchanged, and an
        // orientation that is neither portrait nor landscape sets UNSPECIFIED.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {//手机竖屏
                when ((getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
                    Surface.ROTATION_0 -> //屏幕直立
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Surface.ROTATION_180 -> //屏幕反向直立
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    else -> {}
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {//手机横屏
                when ((getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
                    Surface.ROTATION_90 -> //屏幕左转横推
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    Surface.ROTATION_270 -> //屏幕右转横推
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    else -> {}
                }
            }
            else -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockScreenOrientation()
    }
}
