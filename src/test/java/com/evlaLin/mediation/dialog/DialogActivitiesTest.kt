/*
 * Opens the SDK's dialog activities with Robolectric and checks their texts, what their buttons do
 * and when they finish. Before each test the SdkBootstrap application is set, and after each one
 * the listener is cleared, because that state outlives the test instance. The network error dialog
 * is driven by setting NetworkMonitor.connectivityLiveData, and the data migration dialog by
 * advancing the main looper clock until its delayed step runs. The click and text helpers find
 * views by id on any BaseActivity.
 */
package com.evlaLin.mediation.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evlaLin.mediation.LoadingDialogManager
import com.evlaLin.mediation.LoginTipsSource
import com.evlaLin.mediation.NetworkMonitor
import com.evlaLin.mediation.R
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's modal dialogs: network error, login tips and data migration, each with its buttons. */
@RunWith(RobolectricTestRunner::class)
class DialogActivitiesTest {
    @Before
    fun app() {
        SdkBootstrap.application = ApplicationProvider.getApplicationContext()
    }

    @After
    fun noListener() {
        // Cleared so a listener registered in one test cannot receive callbacks in a later one.
        SdkBootstrap.sdkListener = null
    }

    private fun BaseActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun BaseActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun netErrorDialogStaysWhileOfflineAndClosesWhenTheNetworkReturns() {
        // Read once and the looper idled before the value is set, so any main-thread work from its
        // first use has finished and cannot overwrite the offline value.
        NetworkMonitor.connectivityLiveData
        shadowOf(Looper.getMainLooper()).idle()
        NetworkMonitor.connectivityLiveData.value = false
        val dialog = Robolectric.buildActivity(NetErrorActivity::class.java).setup().get()
        assertEquals(dialog.getString(R.string.wsdk_net_error_title), dialog.text(R.id.net_error_title))

        // While offline, neither retry nor back closes the dialog.
        dialog.click(R.id.net_error_retry)
        dialog.onBackPressedDispatcher.onBackPressed()
        assertFalse(dialog.isFinishing)
        // Later starts another activity; only that one was started is checked, not which.
        dialog.click(R.id.net_error_later)
        assertNotNull(shadowOf(dialog).nextStartedActivity)

        // Going online finishes the open dialog without any idle, since LiveData's setValue
        // notifies active observers at once.
        NetworkMonitor.connectivityLiveData.value = true
        assertTrue(dialog.isFinishing)
        // A dialog opened while online closes on retry.
        val second = Robolectric.buildActivity(NetErrorActivity::class.java).setup().get()
        second.click(R.id.net_error_retry)
        assertTrue(second.isFinishing)
    }

    @Test
    fun loginTipsShowTheTextsOfTheirSource() {
        // mTipsType is a static field read when the activity is created, so it is set before each
        // build.
        LoginTipsActivity.mTipsType = LoginTipsSource.LOGIN_ASYNC
        val async = Robolectric.buildActivity(LoginTipsActivity::class.java).setup().get()
        assertEquals(async.getString(R.string.wsdk_login_async_title), async.text(R.id.tv_title))
        assertEquals(async.getString(R.string.wsdk_login_async_content), async.text(R.id.tv_content))

        LoginTipsActivity.mTipsType = LoginTipsSource.LOGGED_IN
        val tips = Robolectric.buildActivity(LoginTipsActivity::class.java).setup().get()
        assertEquals(tips.getString(R.string.wsdk_logined_in_title), tips.text(R.id.tv_title))
        assertEquals(tips.getString(R.string.wsdk_logined_in_content), tips.text(R.id.tv_content))
        assertEquals(tips.getString(R.string.wsdk_logined_in_bt), tips.text(R.id.tv_agree))
        // In the LOGGED_IN case the later button is gone, which leaves agree as the way out.
        assertEquals(View.GONE, tips.findViewById<View>(R.id.tv_later).visibility)
        tips.click(R.id.tv_agree)
        assertTrue(tips.isFinishing)
    }

    @Test
    fun dataMigrationAgreeTellsTheGameAfterTheReLogin() {
        val transfers = mutableListOf<Pair<String, String>>()
        SdkBootstrap.sdkListener = object : EvlaLinSdkListener {
            override fun onDataTransferCallBack(oldId: String, newId: String) {
                transfers += oldId to newId
            }
        }
        val dialog = Robolectric.buildActivity(DataMigrationActivity::class.java).setup().get()
        // Agree shows the loading dialog and keeps the migration dialog open until the delayed
        // step.
        dialog.click(R.id.tv_agree)
        assertTrue(LoadingDialogManager.loadingDialog!!.isShowing)
        assertFalse(dialog.isFinishing)

        // Advancing the clock by 1500 ms runs that step: exactly one transfer reaches the
        // listener, the loading dialog reference is cleared and the dialog finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(1, transfers.size)
        assertNull(LoadingDialogManager.loadingDialog)
        assertTrue(dialog.isFinishing)
    }
}
