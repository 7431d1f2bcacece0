/*
 * Shows the loading dialog on a Robolectric activity, then advances the paused main looper's clock
 * by 15 seconds to check that the close button appears late and dismisses the dialog.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.evlaLin.mediation.ad.CoffeeCupAnimView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The loading dialog: the coffee cup animates, and a close button comes after 15 s and dismisses it. */
@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {
    @Test
    fun closeButtonAppearsAfterFifteenSecondsAndDismisses() {
        SdkBootstrap.application = ApplicationProvider.getApplicationContext()
        LoadingDialogManager.show(Robolectric.buildActivity(Activity::class.java).setup().get())
        // !! asserts that show created and stored the dialog synchronously.
        val dialog = LoadingDialogManager.loadingDialog!!
        assertTrue(dialog.isShowing)
        val close = dialog.findViewById<View>(R.id.iv_close)
        assertEquals(View.GONE, close.visibility)

        // idleFor runs every task due within the next 15 s, including the delayed reveal of the
        // close button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertTrue(dialog.findViewById<CoffeeCupAnimView>(R.id.coffee_cup_anim).isAttachedToWindow)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertFalse(dialog.isShowing)
        // Closing also clears the manager's static reference, not only the dialog window.
        assertNull(LoadingDialogManager.loadingDialog)
    }
}
