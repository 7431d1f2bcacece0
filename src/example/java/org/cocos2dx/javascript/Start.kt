package org.cocos2dx.javascript

import android.os.Looper
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

/**
 * The app's start as Android makes it: Robolectric creates the Application named in the manifest, the manifest's
 * content providers are created (AppLaunch), then the launcher activity is created, started and resumed; the main
 * looper runs for five seconds (the SDK's background work gets real time between steps) and the log goes to stdout.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class Start {
    @get:Rule val launch = AppLaunch()

    @Test
    fun start() {
        ShadowLog.stream = System.out
        launch.activity().setup()
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
