/*
 * Starts the launcher activity through the AppLaunch rule, with the Application loaded lazily, and
 * checks two start-up outcomes. The first test resets the static flags of the bootstrap,
 * initializer, login, attribution and mediation objects so that the start runs from scratch. It
 * then pumps the main looper until the initializer stops initializing. The second test enters the
 * lock first and pumps the looper until the AppActivity log shows onSdkInitCompleted.
 */
package com.evlaLin.mediation

import android.os.Looper
import java.time.Duration
import org.cocos2dx.javascript.AppLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

/** The app's start: the Application from the manifest starts the SDK, the launcher activity registers with it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartUpTest {
    @get:Rule val launch = AppLaunch()

    /**
     * Advances the main looper 100 ms at a time, at most 100 times (10 s of looper time), and
     * returns as soon as done() holds. Between steps it sleeps 20 ms of real time so that other
     * threads can post their results back.
     */
    private fun runMainLooper(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Reads Robolectric's captured log for the tag AppActivity and is true once any message there
     * starts with onSdkInitCompleted.
     */
    private fun initCompletedHeard() = ShadowLog.getLogsForTag("AppActivity").any { it.msg.startsWith("onSdkInitCompleted") }

    @Test
    fun theLockedStartEndsInTheConfigFailureAndTheAppRuns() {
        // Static state survives between tests in the same process, so every flag the start reads
        // is reset here.
        SdkBootstrap.initialized = false
        SdkInitializer.sdkConfig = null
        SdkInitializer.initialized = false
        SdkInitializer.initializing = false
        SdkInitializer.initCallbacks.clear()
        LoginManager.accessToken = ""
        LoginManager.sdkReady = false
        AdjustHolder.timerRunning = false
        MediationFacade.initialized = false

        val activity = launch.activity().setup().get()
        assertTrue(SdkBootstrap.initialized)
        // Waits for the initializer to leave its initializing state, however the config fetch
        // ends.
        runMainLooper { !SdkInitializer.initializing }

        assertFalse("the config callbacks ran", SdkInitializer.initializing)
        assertTrue(SdkInitializer.initCallbacks.isEmpty())
        // No config was stored and mediation never started, yet the activity keeps running and
        // stays the registered one.
        assertNull(SdkInitializer.sdkConfig)
        assertFalse(MediationFacade.initialized)
        assertFalse(initCompletedHeard())
        assertFalse(activity.isFinishing)
        assertEquals(activity, SdkBootstrap.activityRef.get())
    }

    @Test
    fun behindTheLockTheListenerHearsInitCompleted() {
        BehindTheLock.enter()
        val activity = launch.activity().setup().get()
        runMainLooper(::initCompletedHeard)

        assertTrue(initCompletedHeard())
        assertTrue(MediationFacade.initialized)
        assertEquals(activity, SdkBootstrap.activityRef.get())
    }
}
