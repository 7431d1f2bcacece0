package com.td

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.td.core.TDConfig
import com.td.core.TDError
import com.td.core.TDSDK
import com.td.playercommon.video.TDVideoDownloadService
import com.td.server.TDServer
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The TD server stand-in serving src/test/resources/td, with the SDK's "td.server" setting pointed at it. */
class TdTestServer : ExternalResource() {
    private lateinit var server: TDServer

    override fun before() {
        server = TDServer(File(javaClass.getResource("/td")!!.toURI()), 0)
        System.setProperty("td.server", server.start())
    }

    public override fun after() {
        server.stop()
    }

    /** TDSDK.init against the server; the error, or null on success. */
    fun initSdk(appId: Int = 7): TDError? = await { done ->
        TDSDK.init(ApplicationProvider.getApplicationContext(), TDConfig.Builder().setAppId(appId).build(),
            object : TDSDK.InitCallback {
                override fun onSDKInitSuccess() = done(null)
                override fun onSDKInitFail(error: TDError) = done(error)
            })
    }
}

/** Runs the main looper, and the video downloads the SDK starts, until [start]'s callback gives a result (10 s at most). */
fun <T> await(start: (done: (T) -> Unit) -> Unit): T {
    val results = mutableListOf<T>()
    start { results.add(it) }
    val end = System.currentTimeMillis() + 10_000
    while (results.isEmpty() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        startRequestedDownload()
        Thread.sleep(5)
    }
    if (results.isEmpty()) fail("no callback")
    return results[0]
}

/** Android's part: creates and starts the download service the SDK last asked for, if any. */
fun startRequestedDownload() {
    val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService ?: return
    Robolectric.buildService(TDVideoDownloadService::class.java, intent).create().startCommand(0, 1)
}
