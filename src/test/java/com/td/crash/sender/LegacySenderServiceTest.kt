/*
 * Starts LegacySenderService with one report path in its extra and polls for up to 10 s until the
 * file is gone after sending it to the local server. Then, with the server stopped,
 * ApprovedFileSender sends the same path and the file must still exist.
 */
package com.td.crash.sender

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.td.TdTestServer
import com.td.crash.config.CoreConfiguration
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegacySenderServiceTest {
    @get:Rule
    val server = TdTestServer()

    @Test
    fun approvedReportsAreSentAndDeletedOrKeptForALaterTry() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val report = File(app.filesDir, "report.json").apply { writeText("""{"reportId":"1","stackTrace":"java.lang.Error"}""") }
        val intent = Intent(app, LegacySenderService::class.java)
            .putExtra(LegacySenderService.EXTRA_TRACE_REPORTSENDER, arrayOf(report.path))
        Robolectric.buildService(LegacySenderService::class.java, intent).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 10_000 // the service sends on its own thread
        while (report.exists() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertFalse(report.exists())

        server.after() // no server: the report stays for a later try
        report.writeText("{}")
        // The path is added to the configuration's approved files so that send() picks it up.
        ApprovedFileSender(app, CoreConfiguration().apply { approvedFiles().add(report.path) }).send()
        assertTrue(report.exists())
    }
}
