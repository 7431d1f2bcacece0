/*
 * Counts down once per second on the main thread, in a view added to the activity's content, then
 * removes the view and runs onFinish. The state lives in the singleton's overlay and pending
 * fields. A new show therefore first dismisses any running countdown, and the earlier onFinish
 * never runs.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** A short "Ad break in n" notice (its layout) over the activity before an interstitial; then the show runs. */
internal object AdBreakOverlay {
    private const val SECONDS = 3
    private var overlay: View? = null
    private var pending: Runnable? = null

    fun show(activity: Activity, onFinish: () -> Unit) {
        ThreadUtils.runOnMainThread {
            dismiss()
            val root = activity.findViewById<ViewGroup>(android.R.id.content)
            // With no content root, no notice is shown and onFinish runs at once.
            if (root == null) {
                onFinish()
                return@runOnMainThread
            }
            val view = LayoutInflater.from(activity).inflate(R.layout.wsdk_layout_ad_break_countdown, root, false)
            root.addView(view)
            overlay = view
            tick(view.findViewById(R.id.tv_countdown), SECONDS, onFinish)
        }
    }

    private fun tick(text: TextView, left: Int, onFinish: () -> Unit) {
        // With SECONDS at 3, the text reads 3, 2 and 1 a second apart. At 0 the overlay is removed
        // and onFinish runs, about 3 s after show.
        if (left == 0) {
            dismiss()
            onFinish()
            return
        }
        text.text = left.toString()
        val next = Runnable { tick(text, left - 1, onFinish) }
        // Kept so that dismiss can cancel the next step.
        pending = next
        ThreadUtils.mainHandler.postDelayed(next, 1000L)
    }

    fun dismiss() {
        ThreadUtils.runOnMainThread {
            pending?.let { ThreadUtils.mainHandler.removeCallbacks(it) }
            pending = null
            // The view is removed from whatever parent currently holds it.
            overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
            overlay = null
        }
    }
}
