/*
 * Adds a draggable circular floating button to activities while installed on the Application.
 * install registers a lifecycle observer, and attachToActivity places at most one button per
 * activity at a stored offset and side. uninstall unregisters the observer and detaches every
 * tracked button. The activity-to-button map is weakly keyed and is locked on itself in attach and
 * uninstall.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.evlaLin.mediation.test.TestPanelActivity
import java.util.Collections
import java.util.WeakHashMap

object OverlayHelper {

    /**
     * Volatile makes install and uninstall changes visible across threads; attachToActivity does
     * nothing while this is false.
     */
    @Volatile
    private var installed = false
    private val positionKey =
        StringDecryptor.decrypt("", "")
    private val sideKey =
        StringDecryptor.decrypt("", "")
    // 弱引用：Activity 销毁后自动 GC，避免内存泄漏
    val activityViews = Collections.synchronizedMap(WeakHashMap<Activity, View>())

    private val lifecycleCallbacks = ActivityLifecycleObserver()

    @JvmStatic
    fun install(app: Application) {
        if (installed) return
        installed = true
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
    }

    @JvmStatic
    fun uninstall(app: Application) {
        if (!installed) return
        installed = false
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        // 遍历所有悬浮按钮（弱引用表），逐个从父容器取出
        synchronized(activityViews) {
            activityViews.values.toList().forEach { btn ->
                (btn.parent as? ViewGroup)?.removeView(btn)
            }
            activityViews.clear()
        }
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
    }

    @JvmStatic
    fun attachToActivity(activity: Activity) {
        // TestPanelActivity never gets a button, and the containsKey check under the lock stops a
        // second call from adding a duplicate.
        if (!installed || activity is TestPanelActivity) return
        synchronized(activityViews) {
            if (activityViews.containsKey(activity)) return
            val decor = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            val btn = createToggleButton(activity)
            val sizePx = ScreenUtils.dpToPx(activity, 48)
            // 从 MMKV 读取保存的拖拽偏移值和左右吸附停靠
            val savedTopDp = KeyValueStore.store?.decodeFloat(positionKey, 120f) ?: 120f
            val savedLeft = KeyValueStore.getBoolean(sideKey, false)
            val lp = FrameLayout.LayoutParams(sizePx, sizePx).apply {
                gravity = Gravity.START or Gravity.TOP
                topMargin = ScreenUtils.dpToPx(activity, savedTopDp.toInt())
                leftMargin = if (savedLeft) {
                    ScreenUtils.dpToPx(activity, 12)
                } else {
                    // Right side: screen width minus button size minus a 12 dp gap. For example,
                    // at density 3 a 1080 px screen gives 1080 - 144 - 36 = 900 px.
                    ScreenUtils.getScreenWidth(activity) - sizePx - ScreenUtils.dpToPx(activity, 12)
                }
            }
            decor.addView(btn, lp)
            activityViews[activity] = btn
        }
    }

    private fun createToggleButton(activity: Activity): TextView {
        return TextView(activity).apply {
            text = StringDecryptor.decrypt("", "")
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ScreenUtils.parseColor(StringDecryptor.decrypt("", "")))
            }
            background = bg
            // Elevation is 4 dp converted to pixels and rounded to nearest, e.g. density 2.75
            // gives 11 + 0.5, truncated to 11.
            elevation = (4 * activity.resources.displayMetrics.density + 0.5f).toInt().toFloat()
            setOnTouchListener(FloatingButtonDragListener(activity, this))
        }
    }
}
