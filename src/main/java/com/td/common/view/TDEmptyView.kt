/*
 * A zero-size view that, while attached, checks once per second on the main looper whether
 * viewParent is visible on screen. It reports the first success or a time-out to its
 * VisibilityListener. Attaching starts the checks and detaching stops them. Either outcome also
 * stops them and resets the count, so a later startChecking begins afresh.
 */
package com.td.common.view

import android.content.Context
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import com.td.common.tools.MainHandler
import com.td.common.utils.LogUtil
import com.td.common.ext.isVisibleOnScreen
import java.util.concurrent.atomic.AtomicInteger

class TDEmptyView(
    private val viewParent: ViewGroup,
    context: Context
) : View(context), MainHandler.HandlerCallback {
    private var checkScheduled = false
    private val checkCount = AtomicInteger(0)
    private val checkIntervalMs = 1000L
    private val maxCheckCount = 600


    private val handler = MainHandler(Looper.getMainLooper(), this)

    interface VisibilityListener {
        fun onParentViewFullyShowed()
        fun onCheckTimeOut()
    }

    init {
        layoutParams = ViewGroup.LayoutParams(0, 0)
    }

    private fun isParentVisibleOnScreen(): Boolean {
        return viewParent.isVisibleOnScreen()
    }


    fun startChecking() {
        if (checkScheduled) return
        checkScheduled = true
        // checkScheduled keeps a second start from queuing a parallel chain of checks; the first
        // check is queued without delay.
        handler.sendEmptyMessage(0)
    }

    fun stopChecking() {
        checkScheduled = false
        checkCount.set(0)
        handler.removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message) {
        val checksDone = checkCount.getAndIncrement()
        // getAndIncrement returns the count before this check, so messages 1 to 601 check
        // visibility and the 602nd, about 601 seconds after the start, times out.
        if (checksDone > maxCheckCount) {
            // With no listener set, either outcome is dropped, but checking still stops.
            visibilityListener?.onCheckTimeOut()
            stopChecking()
            return
        }
        LogUtil.d("empty view check visibility")
        if (isParentVisibleOnScreen()) {
            visibilityListener?.onParentViewFullyShowed()
            stopChecking()
        } else {
            // 继续检查
            handler.sendEmptyMessageDelayed(0, checkIntervalMs)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.d("empty view on attached to window")
        startChecking()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.d("empty view on detached from window")
        stopChecking()
    }

    private var visibilityListener: VisibilityListener? = null
    fun setVisibilityListener(listener: VisibilityListener) {
        visibilityListener = listener
    }
}
