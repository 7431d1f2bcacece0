/*
 * Drives the device, notification, store and push calls of EvlaLinSdk under Robolectric and checks
 * what reached the shadowed vibrator, notification manager, toasts, log and started activities.
 * Before each test, registerTheGame resets the shared SdkBootstrap and VibrationHelper fields,
 * turns the SDK log on and registers a listener that appends permission results and push clicks to
 * two lists. Work the SDK posts to the paused main looper runs only when a test calls idle, so
 * assertions on posted work come after it. The WorkManager test sets WorkManager up once per JVM
 * with a single-thread executor and polls until the work finishes.
 */
package com.evlaLin.mediation.device

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import android.os.vibrator.StepSegment
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.SdkInitializer
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.VibrationHelper
import com.evlaLin.mediation.firebase.MyFirebaseMessagingService
import com.evlaLin.mediation.firebase.MyWorker
import com.evlaLin.mediation.sdk.EvlaLinSdk
import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.Executors
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVibrator

/**
 * The device, push and store calls of EvlaLinSdk as the game makes them, read back from Robolectric.
 * Where the SDK's hidden strings (all "" here) name a service, permission or link, the job ends there.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    /**
     * The Robolectric application, handed to SdkBootstrap and used to reach the shadowed system
     * services.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var activity: AppCompatActivity
    /**
     * Appended in callback order and compared as whole lists, so an extra or a missing callback
     * fails the assertion.
     */
    private val permissionResults = mutableListOf<Boolean>()
    private val pushClicks = mutableListOf<String>()
    /**
     * A getter, so each read fetches the shadow of the current Vibrator service and sees its
     * latest recorded duration, pattern, repeat and state.
     */
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))

    @Before
    fun registerTheGame() {
        // SdkBootstrap is shared by every test in the JVM, so it is reset here; with initialized
        // false the SDK counts as not started until a test sets it.
        SdkBootstrap.application = app
        SdkBootstrap.initialized = false
        // Reset to null with the other shared fields so no test starts with the vibrator an
        // earlier test left there.
        VibrationHelper.vibrator = null
        // The log is switched on so the review test can read the SDK's log lines from ShadowLog.
        EvlaLinSdk.setOpenLog(true)
        // setup() takes the activity through create, start and resume, so it can start activities
        // and show toasts.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // before the SDK is started this only keeps the activity and the listener
        EvlaLinSdk.registerSdkListener(activity, object : EvlaLinSdkListener {
            override fun onNotificationPermissionResult(isGranted: Boolean) { permissionResults += isGranted }
            override fun onPushMessageClick(pushId: String) { pushClicks += pushId }
        })
    }

    /**
     * Runs every task already queued on the paused main looper; until it is called, anything the
     * SDK posts has not run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun vibrateRunsTheVibratorOnceTheSdkIsStarted() {
        // Before initialized is set, the call must leave the vibrator idle.
        EvlaLinSdk.vibrate(100)
        assertFalse(vibrator.isVibrating)
        SdkBootstrap.initialized = true
        EvlaLinSdk.vibrate(100)
        assertEquals(100, vibrator.milliseconds)
        // Amplitude 200 on the 0..255 scale is recorded as a step segment of about 0.78, which the
        // assertion below checks within 0.01.
        EvlaLinSdk.vibrate(40, 200)
        assertEquals(40, vibrator.milliseconds)
        // ShadowVibrator keeps its segments in a private static field, so it is read by
        // reflection; get(null) works because the field is static.
        val segments = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments")
            .apply { isAccessible = true }.get(null) as List<*>
        assertEquals(200 / 255f, (segments.last() as StepSegment).amplitude, 0.01f)
    }

    @Test
    fun vibratePatternRepeatsUntilCancelled() {
        SdkBootstrap.initialized = true
        // Android patterns alternate off and on durations, and repeat index 1 loops back to the
        // 100 ms step, so the vibration never ends by itself and has to be cancelled.
        EvlaLinSdk.vibratePattern(longArrayOf(0, 100, 50, 200), intArrayOf(0, 255, 0, 128), 1)
        assertArrayEquals(longArrayOf(0, 100, 50, 200), vibrator.pattern)
        assertEquals(1, vibrator.repeat)
        assertTrue(vibrator.isVibrating)
        EvlaLinSdk.vibrateCancel()
        assertTrue(vibrator.isCancelled)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun requestReviewRunsThePlayReviewFlowWithoutError() {
        // the app's own start-up config load (whose hidden file is missing) logs its error first
        repeat(200) { if (SdkInitializer.initializing) { Thread.sleep(5); idle() } }
        ShadowLog.clear()
        EvlaLinSdk.requestReview(activity)
        idle()
        // Passes only if no ERROR line appears under the SDK tag once the log has been cleared.
        assertTrue(ShadowLog.getLogsForTag(Logger2.sdkLogTag).none { it.type == Log.ERROR })
    }

    @Test
    fun openGameAppStoreTellsTheUserWhenNoStoreTakesTheLink() {
        EvlaLinSdk.openGameAppStore()
        idle()
        // The host activity must have started nothing, and exactly one toast must tell the user
        // instead.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun copyToClipboardShowsTheCopiedText() {
        EvlaLinSdk.copyToClipboard("ABC-123")
        idle()
        // The toast text must be the copied string itself, unchanged.
        assertEquals("ABC-123", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setLanguageWithAnUnsupportedCodeGoesBackToTheSystemLanguage() {
        // Starting from an explicit German locale makes the reset visible; an empty application
        // locale list is AppCompat's way of following the system language.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("de"))
        EvlaLinSdk.setLanguage("fr")
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
    }

    @Test
    fun sdkVersionNameComesFromTheResources() {
        // Must match the version string in the library's resources; change both together.
        assertEquals("1.0.0", EvlaLinSdk.getSDKVersionName(activity))
    }

    @Test
    fun setOpenLogSwitchesTheSdkLog() {
        EvlaLinSdk.setOpenLog(false)
        ShadowLog.clear()
        Logger2.logDebug(Logger2.sdkLogTag, "off")
        EvlaLinSdk.setOpenLog(true)
        Logger2.logDebug(Logger2.sdkLogTag, "on")
        // Only the line written while the log was on may appear, which shows the switch is read on
        // each logging call.
        assertEquals(listOf("on"), ShadowLog.getLogsForTag(Logger2.sdkLogTag).map { it.msg })
    }

    @Test
    fun safedkStartActivityStartsTheIntent() {
        // The intent targets AppCompatActivity itself, so the started component can be matched by
        // class name.
        EvlaLinSdk.safedkStartActivity(activity, Intent(activity, AppCompatActivity::class.java))
        assertEquals(AppCompatActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun requestNotificationPermissionReportsTheStateWhenNoRequestCanBeMade() {
        // With notifications off in the shadow, the listener must receive exactly one false after
        // the looper runs.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        EvlaLinSdk.requestNotificationPermission(activity)
        idle()
        assertEquals(listOf(false), permissionResults)
    }

    @Test
    fun onRequestPermissionsResultRelaysTheSdksTwoRequests() {
        val requested = arrayOf(StringDecryptor.decrypt("", ""))
        // Request codes 998 and 999 are relayed and code 1 is ignored, so the listener hears true
        // and then false, in call order.
        EvlaLinSdk.onRequestPermissionsResult(998, requested, intArrayOf(PackageManager.PERMISSION_GRANTED))
        EvlaLinSdk.onRequestPermissionsResult(999, requested, intArrayOf(PackageManager.PERMISSION_DENIED))
        EvlaLinSdk.onRequestPermissionsResult(1, requested, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(true, false), permissionResults)
    }

    @Test
    fun isNotificationEnabledReadsTheSystemSwitch() {
        // The shadow starts with notifications enabled; switching them off must show in the very
        // next call.
        assertTrue(EvlaLinSdk.isNotificationEnabled())
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertFalse(EvlaLinSdk.isNotificationEnabled())
    }

    @Test
    fun pushNotificationOpensTheGameAndItsTapIsReported() {
        // The launch intent given to initFirebaseMessage is later used to look up the
        // PendingIntent the SDK built for it.
        val launch = Intent(app, AppCompatActivity::class.java)
        EvlaLinSdk.initFirebaseMessage(activity, launch)
        val data = Bundle().apply {
            // In Firebase data, gcm.n.e set to 1 marks a notification message, and gcm.n.title and
            // gcm.n.body become its title and body.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Daily gift")
            putString("gcm.n.body", "Come back")
            putString(StringDecryptor.decrypt("", ""), "slot-7") // the SDK's (hidden) push id key
        }
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(data))
        // FLAG_NO_CREATE returns only an existing PendingIntent, so this finds the SDK's one only
        // if it used request code 0 and an intent matching launch.
        val opened = PendingIntent.getActivity(app, 0, launch, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        // savedIntent is what a tap on the notification would deliver; passing it to onNewIntent
        // plays that tap.
        val tap = shadowOf(opened).savedIntent
        assertTrue(tap.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        EvlaLinSdk.onNewIntent(tap)
        assertEquals(listOf("slot-7"), pushClicks)
    }

    @Test
    fun workManagerRunsTheWorker() {
        // WorkManager can be initialized only once per process, so an earlier test's setup is
        // reused; one executor serves as both the work executor and the task executor.
        if (!WorkManager.isInitialized()) {
            val executor = Executors.newSingleThreadExecutor()
            WorkManager.initialize(app, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build())
        }
        val request = OneTimeWorkRequest.from(MyWorker::class.java)
        val workManager = WorkManager.getInstance(app)
        // result.get() blocks until the enqueue is recorded, so the first lookup finds the work.
        workManager.enqueue(request).result.get()
        var state = workManager.getWorkInfoById(request.id).get()?.state
        // At most 100 rounds of idling the main looper and sleeping 20 ms, which is about 2 s,
        // stopping once the state is finished; only SUCCEEDED passes, not FAILED or CANCELLED.
        repeat(100) {
            if (state?.isFinished != true) {
                idle()
                Thread.sleep(20)
                state = workManager.getWorkInfoById(request.id).get()?.state
            }
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
    }
}
