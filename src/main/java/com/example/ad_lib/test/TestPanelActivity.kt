/*
 * Hosts a full-screen test panel with three fragments in a swipeable pager and matching tabs.
 * onCreate hides the system bars, publishes this activity through AppContextHolder as a
 * SoftReference, and wires PanelPagerAdapter and TabLayoutMediator together. onResume hides the
 * bars again. onDestroy clears that reference, runs AdCleaner and logs an event before calling
 * super.
 */
package com.example.ad_lib.test

import crypto.StringDecryptor
import core.AdCleaner
import core.AppContextHolder
import panel.PanelPagerAdapter
import logging.EventLogger

import android.os.Bundle

import com.example.ad_lib.R

import java.lang.ref.SoftReference

class TestPanelActivity : androidx.appcompat.app.AppCompatActivity() {

    lateinit var viewPager: androidx.viewpager2.widget.ViewPager2
    lateinit var tabLayout: com.google.android.material.tabs.TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, since viewPager and tabLayout are looked up from it below.
        setContentView(R.layout.wsdk_activity_test_panel)
        // 全屏隐藏状态栏
        val insetsController = androidx.core.view.WindowCompat.getInsetsController(
            window,
            window.decorView
        )
        // Bars hidden this way reappear briefly after a swipe from the screen edge, then hide
        // again.
        insetsController.systemBarsBehavior =
            androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())
        // A soft reference lets the holder reach this activity without keeping it alive, and
        // onDestroy clears it.
        AppContextHolder.activityRef = SoftReference(this)

        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabLayout)

        // 2. 创建 Fragment 列表
        val fragments = listOf(
            FragmentOne(),
            FragmentTwo(),
            FragmentThree()
        )

        // 3. 设置 ViewPager 适配器
        val adapter =
            PanelPagerAdapter(this, fragments)
        viewPager.adapter = adapter
        viewPager.isUserInputEnabled = true // 可关闭左右滑动

        // 4. 绑定 TabLayout 和 ViewPager
        com.google.android.material.tabs.TabLayoutMediator(
            tabLayout,
            viewPager,
            ::setTabTitle // 传入引用方法
        ).attach()
    }

    companion object {
        @JvmStatic
        fun setTabTitle(tab: com.google.android.material.tabs.TabLayout.Tab, position: Int) {
            // TabLayoutMediator calls this once per page with its zero-based position. Pages 0 to
            // 2 get their own titles, and any later page gets a shared title followed by its
            // one-based number, so position 3 ends in "4".
            tab.text = when (position) {
                0 -> StringDecryptor.decrypt("", "")
                1 -> StringDecryptor.decrypt("", "")
                2 -> StringDecryptor.decrypt("", "")
                else -> StringDecryptor.decrypt("", "") + (position + 1)
            }
        }
    }

    override fun onDestroy() {
        // Ad cleanup runs before the context reference is cleared and before super.onDestroy.
        AdCleaner.clean()
        AdCleaner.stop()
        AppContextHolder.activityRef.clear()

        EventLogger.logEvent(
            EventLogger.tag,
            StringDecryptor.decrypt("", "")
        )
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // 全屏隐藏状态栏
        val insetsController = androidx.core.view.WindowCompat.getInsetsController(
            window,
            window.decorView
        )
        // Hidden bars can come back while the activity is in the background, so they are hidden
        // again on every resume.
        insetsController.systemBarsBehavior =
            androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())
    }
}
