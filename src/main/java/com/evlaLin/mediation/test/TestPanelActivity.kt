/*
 * Shows a full-screen test panel with three swipeable fragment pages and tabs linked to them.
 * onCreate hides the system bars, stores this activity in SdkBootstrap.previousActivityRef, and
 * wires the pager, the tabs and the button. The button starts SDK initialization and may show a
 * toast. onDestroy removes a banner, clears pending holders and empties the stored reference
 * before calling super.onDestroy.
 */
package com.evlaLin.mediation.test

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evlaLin.mediation.AdManager
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.R
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.ActivityLauncher
import com.evlaLin.mediation.TestPagerAdapter
import java.lang.ref.WeakReference

internal class TestPanelActivity : AppCompatActivity() {

    lateinit var viewPager: ViewPager2
    lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wsdk_activity_test_panel)

        // With this behavior a swipe shows the bars only for a while, so the panel stays
        // full-screen without any extra code.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }

        // A WeakReference means that holding the activity here does not stop it from being
        // garbage-collected after it is destroyed.
        SdkBootstrap.previousActivityRef = WeakReference(this)

        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabLayout)

        val fragments: List<Fragment> = listOf(FragmentOne(), FragmentTwo(), FragmentThree())

        val adapter = TestPagerAdapter(this, fragments)
        viewPager.adapter = adapter
        viewPager.isUserInputEnabled = true
        // Opens on the middle of the three pages, since the indices run from 0 to 2.
        viewPager.setCurrentItem(1)

        // Each tab label comes from StringDecryptor. The else branch adds the 1-based page number,
        // so position 3 gets the suffix 4.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when (position) {
                0 -> StringDecryptor.decrypt("", "")
                1 -> StringDecryptor.decrypt("", "")
                2 -> StringDecryptor.decrypt("", "")
                else -> StringDecryptor.decrypt("", "") + (position + 1)
            }
        }.attach()

        findViewById<Button>(R.id.bt_hide_floating).setOnClickListener {
            onHideFloatingClicked()
        }
    }


    private fun onHideFloatingClicked() {
        ActivityLauncher.initSdkAsync()

        val encrypted = ""
        val key = ""
        val decryptedLabel = StringDecryptor.decrypt(encrypted, key)

        // If the result is blank, no toast is shown.
        if (decryptedLabel.isBlank()) return

        Toast.makeText(
            SdkBootstrap.application,
            decryptedLabel,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onDestroy() {
        AdManager.removeBanner("")
        AdManager.clearPendingHolders()

        // Emptied before super.onDestroy, so readers of the reference no longer get this activity.
        SdkBootstrap.previousActivityRef.clear()

        val encrypted = ""
        val key = ""
        val decryptedLabel = StringDecryptor.decrypt(encrypted, key)
        Logger2.logDebug(Logger2.sdkLogTag,decryptedLabel)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Done again on every resume, so the bars are hidden once more each time the activity
        // returns to the foreground, not only when it is created.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    companion object

}
