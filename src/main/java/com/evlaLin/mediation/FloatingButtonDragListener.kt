/*
 * Lets the user drag a floating TextView around its FrameLayout parent by rewriting its left and
 * top margins, and opens TestPanelActivity when a touch ends without passing the drag threshold.
 * ACTION_DOWN records the raw touch point and the starting margins. ACTION_MOVE offsets the
 * margins from that snapshot, clamped to the parent. ACTION_UP either launches the panel or snaps
 * the button to the nearer side edge. Snapping saves the top offset in dp and the chosen side to
 * KeyValueStore, then animates only the left margin.
 */
package com.evlaLin.mediation

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evlaLin.mediation.test.TestPanelActivity
import kotlin.math.abs

internal class FloatingButtonDragListener(
    private val hostActivity: Activity,
    private val floatingView: TextView,
) : View.OnTouchListener {

    /**
     * Set once a move passes 10 px on either axis and cleared only by the next ACTION_DOWN, so
     * ACTION_UP can tell a tap from a drag.
     */
    private var dragged = false
    private var startLeftMargin = 0
    private var startTopMargin = 0
    private var touchStartX = 0f
    private var touchStartY = 0f

    // Moves the button to the nearest side edge and stores its position
    private fun snapToEdge(params: FrameLayout.LayoutParams) {
        val parent = floatingView.parent as? View ?: return
        val buttonWidth = floatingView.width
        val buttonCenterX = params.leftMargin + buttonWidth / 2
        val parentCenterX = parent.width / 2
        // Example: a 1080 px parent with a 120 px button at leftMargin 700 has its center at 760,
        // which is not below 540, so the target is 960, the right edge.
        val targetLeft = if (buttonCenterX < parentCenterX) 0 else parent.width - buttonWidth
        val density = hostActivity.resources.displayMetrics.density
        // The top margin is divided by density and stored in dp, not pixels; the boolean is true
        // when the button snaps to the left edge.
        val topDp = params.topMargin / density
        KeyValueStore.putFloat(
            StringDecryptor.decrypt("", ""),
            topDp
        )
        KeyValueStore.putBoolean(
            StringDecryptor.decrypt("", ""),
            targetLeft == 0
        )
        // Each 180 ms animation frame writes the value back through applyAnimatedLeftMargin; the
        // top margin stays where the drag left it.
        val animator = ValueAnimator.ofInt(params.leftMargin, targetLeft)
        animator.duration = 180L
        animator.addUpdateListener { animation ->
            applyAnimatedLeftMargin(params, animator, this, animation)
        }
        animator.start()
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // If the parent is not a FrameLayout, returning false leaves the touch unhandled.
        val params = floatingView.layoutParams as? FrameLayout.LayoutParams ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.rawX
                touchStartY = event.rawY
                startLeftMargin = params.leftMargin
                startTopMargin = params.topMargin
                dragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - touchStartX
                val deltaY = event.rawY - touchStartY
                // The 10 px threshold is in raw screen pixels from the down point, so small jitter
                // still counts as a tap.
                if (!dragged && (abs(deltaX) > 10f || abs(deltaY) > 10f)) {
                    dragged = true
                }
                if (!dragged) return true
                val parent = floatingView.parent as? View ?: return true
                val maxLeft = (parent.width - floatingView.width).coerceAtLeast(0)
                val maxTop = (parent.height - floatingView.height).coerceAtLeast(0)
                // Offsets are added to the margins captured at down rather than accumulated, and
                // clamped to the parent; coerceAtLeast(0) keeps the range valid when the button is
                // larger than its parent.
                params.leftMargin = (startLeftMargin + deltaX).toInt().coerceIn(0, maxLeft)
                params.topMargin = (startTopMargin + deltaY).toInt().coerceIn(0, maxTop)
                floatingView.layoutParams = params
            }
            MotionEvent.ACTION_UP -> {
                if (!dragged) {
                    try {
                        // A tap with no drag opens the test panel, and a failure to start it is
                        // only logged.
                        startActivityLogged(hostActivity, Intent(hostActivity, TestPanelActivity::class.java))
                    } catch (e: Exception) {
                        Logger2.logDebug(Logger2.sdkLogTag, ExceptionMessages.appendExceptionMessage(e, StringBuilder(StringDecryptor.decrypt("", ""))).toString())
                    }
                } else {
                    snapToEdge(params)
                }
            }
        }
        // Every event reaching this point is consumed, so the view keeps getting the later events
        // of the gesture.
        return true
    }

    private companion object {

        private fun applyAnimatedLeftMargin(
            params: FrameLayout.LayoutParams,
            animator: ValueAnimator,
            listener: FloatingButtonDragListener,
            animation: ValueAnimator
        ) {
            // Each frame reads the current animated Int and reassigns layoutParams to request a
            // new layout.
            params.leftMargin = animator.animatedValue as Int
            listener.floatingView.layoutParams = params
        }

        private fun startActivityLogged(activity: Activity, intent: Intent?) {
            com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}
