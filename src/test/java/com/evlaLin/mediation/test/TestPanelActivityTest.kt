/*
 * Drives the SDK's test panel in a Robolectric sandbox. Before each test a plain Activity becomes
 * SdkBootstrap's current activity, the EvlaLinSdk calls start TestPanelActivity from it, and
 * panel() builds that activity from the intent the host recorded. The first test walks the
 * ViewPager2 tabs, checking the ad controls, the package and version shown, the vibration input
 * check and the log switch. The second feeds raw touch events to the floating button: a drag only
 * moves its margin, a tap starts the panel, and the panel's hide button detaches the overlay.
 */
package com.evlaLin.mediation.test

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.evlaLin.mediation.OverlayHelper
import com.evlaLin.mediation.R
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.sdk.EvlaLinSdk
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The test panel with its three tabs, opened by showTestPanel or by the floating button that showTestFloatingButton adds. */
@RunWith(RobolectricTestRunner::class)
class TestPanelActivityTest {
    private lateinit var host: Activity

    @Before
    fun host() {
        // Both SdkBootstrap fields are set before any EvlaLinSdk call, because the tests then read
        // the started intent and the overlay button from this host activity.
        SdkBootstrap.application = ApplicationProvider.getApplicationContext()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkBootstrap.activityRef = WeakReference(host)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Uses the intent the host started last, so it works only after a call that starts
     * TestPanelActivity; nextStartedActivity also removes that intent from the host's queue.
     */
    private fun panel() = Robolectric.buildActivity(TestPanelActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

    /**
     * Switches without animation and idles so the page is created, then returns the pager's root
     * view, because callers search the whole window by id.
     */
    private fun ViewPager2.page(index: Int): View {
        setCurrentItem(index, false)
        idle()
        return rootView
    }

    @Test
    fun showTestPanelOpensItsThreeTabs() {
        EvlaLinSdk.showTestPanel()
        val panel = panel()
        assertEquals(3, panel.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        val pager = panel.findViewById<ViewPager2>(R.id.viewPager)
        // The panel opens on the middle tab, index 1, whose page holds the ad controls; the idle
        // below lets that page be built.
        assertEquals(1, pager.currentItem)
        idle()

        val ads = pager.rootView
        assertEquals(3, ads.findViewById<Spinner>(R.id.sp_inter_scene).adapter.count)
        assertEquals(1, ads.findViewById<LinearLayout>(R.id.ll_ad_rv_pos_container).childCount)
        // All eleven level buttons must have a click listener.
        assertEquals(11, listOf(R.id.tv_lv_start, R.id.tv_lv_tips, R.id.tv_lv_win, R.id.tv_lv_lose, R.id.tv_lv_skip, R.id.tv_lv_retry,
            R.id.tv_lv_exit, R.id.tv_lv_touch, R.id.tv_lv_props, R.id.tv_lv_lose_retry, R.id.tv_lv_lose_exit).count { ads.findViewById<View>(it).hasOnClickListeners() })
        // An empty level field sets up the no-level case for the click below; the test only needs
        // that click not to throw.
        ads.findViewById<EditText>(R.id.et_level_id).setText("")
        ads.findViewById<View>(R.id.tv_lv_start).performClick() // no level typed: nothing is sent

        val info = pager.page(0)
        assertEquals(host.packageName, info.findViewById<TextView>(R.id.tv_package).text.toString())
        assertEquals("1.0.9.6(1000906)", info.findViewById<TextView>(R.id.tv_app_version).text.toString())

        val tools = pager.page(2)
        // 1.5 is not a whole number while 100 is, so the single toast counted below comes from the
        // time field's check.
        tools.findViewById<EditText>(R.id.et_vibrate_short_time).setText("1.5")
        tools.findViewById<EditText>(R.id.et_vibrate_short_amplitude).setText("100")
        tools.findViewById<View>(R.id.bt_vibrate_short).performClick()
        assertEquals("a time that is no whole number is refused", 1, ShadowToast.shownToastCount())
        val logSwitch = tools.findViewById<CheckBox>(R.id.cb_log)
        // The switch starts checked; the first click must turn SdkBootstrap.sdkEnabled off, and
        // the second click restores the checked state.
        assertTrue(logSwitch.isChecked)
        logSwitch.performClick()
        assertFalse(SdkBootstrap.sdkEnabled)
        logSwitch.performClick()
    }

    /**
     * Builds a one-pointer event at (x, 0) with the current uptime and dispatches it straight to
     * the view, so the button's own touch handling runs.
     */
    private fun View.touch(action: Int, x: Float) =
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 0f, 0))

    @Test
    fun floatingButtonDragsOrOpensThePanelWhoseHideButtonRemovesIt() {
        EvlaLinSdk.showTestFloatingButton()
        val button = OverlayHelper.activityViews[host]!!
        val content = host.findViewById<ViewGroup>(android.R.id.content)
        assertSame(content, button.parent)

        // Worked drag: down at x 100, then move and up at 40, is a move of -60 px, so the left
        // margin must end 60 lower than it started, and no activity may start.
        val left = (button.layoutParams as FrameLayout.LayoutParams).leftMargin
        button.touch(MotionEvent.ACTION_DOWN, 100f)
        button.touch(MotionEvent.ACTION_MOVE, 40f)
        button.touch(MotionEvent.ACTION_UP, 40f)
        assertEquals(left - 60, (button.layoutParams as FrameLayout.LayoutParams).leftMargin)
        assertNull(shadowOf(host).peekNextStartedActivity())

        // Down and up at the same x is a tap, which starts TestPanelActivity from the host.
        button.touch(MotionEvent.ACTION_DOWN, 40f)
        button.touch(MotionEvent.ACTION_UP, 40f)
        val panel = panel()
        // The panel activity gets no entry of its own in OverlayHelper.activityViews.
        assertFalse(OverlayHelper.activityViews.containsKey(panel))
        panel.findViewById<View>(R.id.bt_hide_floating).performClick()
        // After the hide click the button has no parent, so it was taken out of the host's content
        // view.
        assertNull(button.parent)
    }
}
