/*
 * Tests that two download requests for one URI that share a callback both end in
 * onDownloadSuccess, and that the player cache then holds a file. The request URI is built from
 * the test server's address in the td.server system property.
 */
package com.td.playercommon.video

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.td.TdTestServer
import com.td.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TDVideoDownloadServiceTest {
    @get:Rule
    val server = TdTestServer()

    @Test
    fun bothCallersOfOneDownloadHearItsEnd() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val uri = Uri.parse(System.getProperty("td.server") + "/video.mp4")
        val results = mutableListOf<String>()
        await<Unit> { done ->
            val callback = object : TDVideoDownloadService.DownloadCallback {
                override fun onDownloadFailed(e: Throwable) { results += "failed $e"; done(Unit) }
                // Success waits for both callers, since done fires only on the second entry, while
                // a failure ends the wait at once so that the assertion shows it.
                override fun onDownloadSuccess() { results += "done"; if (results.size == 2) done(Unit) }
            }
            TDVideoDownloadService.download(app, uri, callback)
            TDVideoDownloadService.download(app, uri, callback) // joins the first download
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric records the start intent but does not run the service, so the test
            // builds the service from that intent and starts it by hand.
            Robolectric.buildService(TDVideoDownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        }
        assertEquals(listOf("done", "done"), results)
        assertTrue(PlayerComponents.cache(app).listFiles()!!.isNotEmpty())
    }
}
