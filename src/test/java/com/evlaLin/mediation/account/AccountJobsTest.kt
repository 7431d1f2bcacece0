/*
 * Drives the account, attribution, metrics, scene and event-store calls of EvlaLinSdk under
 * Robolectric and records what its listener hears. The start helper enters the lock with a config,
 * optionally drops the token, registers a listener that appends short strings to heard, and drains
 * the main looper. Each test then makes its calls and advances the looper with idle or waitFor. It
 * then compares heard or the SDK's shared static state. Some tests use a local socket, an on-disk
 * database file or activity lifecycle steps to push the SDK into one branch.
 */
package com.evlaLin.mediation.account

import android.app.Activity
import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.test.core.app.ApplicationProvider
import com.evlaLin.mediation.AdConfigManager
import com.evlaLin.mediation.AdManager
import com.evlaLin.mediation.AdjustHolder
import com.evlaLin.mediation.BehindTheLock
import com.evlaLin.mediation.EventReporter
import com.evlaLin.mediation.GoogleCredentialCallback
import com.evlaLin.mediation.GoogleLoginHelper
import com.evlaLin.mediation.KeyValueStore
import com.evlaLin.mediation.LoadAttempt
import com.evlaLin.mediation.LoadingDialogManager
import com.evlaLin.mediation.LoginManager
import com.evlaLin.mediation.MediationManager
import com.evlaLin.mediation.PlayerMetricsManager
import com.evlaLin.mediation.PlayerMetricsProvider
import com.evlaLin.mediation.SessionTracker
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.UniqueIdUtil
import com.evlaLin.mediation.room.EventDatabase
import com.evlaLin.mediation.sdk.EvlaLinSdk
import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.bean.AdjustConfig
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.bean.LoginResponse
import com.evlaLin.mediation.sdk.bean.PlayerMetricsVo
import com.evlaLin.mediation.sdk.bean.SDKConfig
import com.evlaLin.mediation.sdk.bean.SdkBaseConfig
import com.evlaLin.mediation.sdk.bean.ThinkingConfig
import com.evlaLin.mediation.sdk.bean.WCallback
import com.evlaLin.mediation.sdk.enums.LoginState
import com.evlaLin.mediation.sdk.enums.MaxResourceType
import com.evlaLin.mediation.sdk.enums.UserType
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.cocos2dx.javascript.AppLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The account, attribution, analytics and event-store calls of EvlaLinSdk as the game makes them, behind the lock.
 * The SDK's server is not reached: its paths, keys and signing algorithm are hidden ("" here), so requests end in
 * the SDK's error paths, which the listener hears.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * The rule supplies the launcher activity that the background-and-foreground test drives.
     */
    @get:Rule val launch = AppLaunch()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Whatever StringDecryptor returns for these arguments is used as the key, scene and tag name
     * the SDK is asked about, so the tests never spell those names out.
     */
    private val hidden = StringDecryptor.decrypt("", "")
    /**
     * Listener events in the order they arrive, as short strings such as "login false" or "gp
     * LOGIN_GP_FAIL".
     */
    private val heard = mutableListOf<String>()
    private lateinit var activity: AppCompatActivity

    /**
     * With loggedIn false the access token is emptied and sdkReady stays false, so the start-up
     * login has to run; with true the SDK is marked ready at once.
     */
    private fun start(config: SDKConfig = BehindTheLock.config(), loggedIn: Boolean = true) {
        BehindTheLock.enter(config)
        if (!loggedIn) LoginManager.accessToken = ""
        LoginManager.sdkReady = loggedIn
        // The listener is registered on a fresh AppCompatActivity, and the looper is drained so
        // that work posted during the start runs before the test acts.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        EvlaLinSdk.registerSdkListener(activity, object : EvlaLinSdkListener {
            override fun onSdkInitCompleted(gaid: String?, userType: UserType) { heard += "init" }
            override fun onGpLoginCallBack(state: LoginState, msg: String) { heard += "gp $state" }
            override fun onSdkLogin(isSuccess: Boolean, data: LoginResponse?, errorMsg: String?) { heard += "login $isSuccess" }
            override fun onAdjustCallBack(isSuccess: Boolean, network: String, campaign: String, adgroup: String, creative: String) {
                heard += "adjust $isSuccess"
            }
        })
        idle()
    }

    /**
     * Runs the main-looper tasks due within ms of looper time; with 0 only the tasks already due
     * run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls done up to 100 times, sleeping 20 ms of real time and then advancing the looper by
     * stepMs each round, so background threads can finish and post back. With the default step
     * this covers 10 s of looper time.
     */
    private fun waitFor(stepMs: Long = 100, done: () -> Boolean) {
        repeat(100) { if (done()) return; Thread.sleep(20); idle(stepMs) }
    }

    @Test
    fun withoutATokenTheStartUpLoginReadiesTheSdkAndTheAdStartRunsAfterTheWait() {
        // Without a token, the start-up login is expected to set sdkReady by itself, while "init"
        // is heard only after more looper time, here advanced in 1 s steps.
        start(loggedIn = false)
        assertTrue(LoginManager.sdkReady)
        assertFalse(heard.contains("init"))
        waitFor(1_000) { heard.contains("init") }
        assertTrue(heard.contains("init"))
    }

    @Test
    fun googleLoginWithoutPlayServicesEndsInTheFailureCallback() {
        // A web client id in the base config lets googleLogin go far enough to fail on the absent
        // Play Services, and the loading dialog must be gone again afterwards.
        start(BehindTheLock.config().copy(sdk_config = SdkBaseConfig(null, null, "web-client", null)))
        EvlaLinSdk.googleLogin()
        idle()
        assertEquals(listOf("gp LOGIN_GP_FAIL"), heard.filter { it.startsWith("gp") })
        assertEquals(LoginState.LOGIN_GP_FAIL, EvlaLinSdk.getGpLoginState())
        assertNull(LoadingDialogManager.loadingDialog)
    }

    @Test
    fun aLoginAnswerCutOffMidwayEndsInTheFailureCallback() {
        // Port 0 lets the OS pick a free port, which is read back below through localPort.
        val server = ServerSocket(0)
        thread {
            server.accept().use { socket -> // reads the whole request, then answers with less body than it announces
                val request = ByteArrayOutputStream()
                // Reads one byte at a time until the blank line ending the headers has arrived and
                // the body has reached its Content-Length. For example, headers ending at index
                // 200 with Content-Length 50 stop the loop at 254 bytes.
                do request.write(socket.getInputStream().read()) while (request.toString("ISO-8859-1").let { text ->
                    val head = text.indexOf("\r\n\r\n")
                    head < 0 || request.size() < head + 4 + Regex("(?i)content-length: (\\d+)").find(text)!!.groupValues[1].toInt()
                })
                // Announces 100 bytes but sends only seven, and use then closes the socket, so the
                // client reads a cut-off body.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\"".toByteArray())
            }
        }
        start()
        // Events from the start are dropped so that only the login's answer is compared.
        heard.clear()
        // The SDK is expected to read this property as its API host; it is cleared in finally so
        // later tests keep the default host.
        System.setProperty("evlalin.api.host", "http://127.0.0.1:${server.localPort}")
        try {
            LoginManager.lastLoginTime = 0
            LoginManager.login("")
            waitFor { heard.contains("login false") }
            assertEquals(listOf("login false"), heard)
        } finally {
            System.clearProperty("evlalin.api.host")
            server.close()
        }
    }

    @Test
    fun theSignInFallbackAnswersThroughRequest1001() {
        start()
        var failure: Exception? = null
        // The credential callback receives an unknown credential error, on which it is expected to
        // fall back to starting a sign-in activity for result with request code 1001.
        GoogleCredentialCallback(activity, "web-client", { heard += "id $it" }, { failure = it })
            .onError(GetCredentialUnknownException())
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1001, request.requestCode)
        // Passing that result back through the SDK's onActivityResult must end in an ApiException
        // with SIGN_IN_REQUIRED and must clear the stored error callback.
        EvlaLinSdk.onActivityResult(1001, Activity.RESULT_OK, request.intent)
        assertEquals(CommonStatusCodes.SIGN_IN_REQUIRED, (failure as ApiException).statusCode)
        assertNull(GoogleLoginHelper.errorCallback)
    }

    @Test
    fun cleanSdkLocalDataLogsOutAndHandsBackTheNewDeviceId() {
        start()
        // This is the device id before the clean; the callback must hand back a different id,
        // equal to the new deviceId.
        val before = UniqueIdUtil.deviceId
        var handedBack: String? = null
        EvlaLinSdk.cleanSdkLocalData(object : WCallback<String> {
            override fun onCall(data: String) { handedBack = data }
        })
        // Waits for cachedDeviceId to change, then gives 2 s of looper time for the logout
        // callback and the handed-back id.
        waitFor { UniqueIdUtil.cachedDeviceId != before }
        idle(2000)
        assertEquals(listOf("gp LOGIN_GP_LOGOUT"), heard.filter { it.startsWith("gp") })
        assertEquals(LoginState.LOGIN_GP_LOGOUT, EvlaLinSdk.getGpLoginState())
        assertNotEquals(before, handedBack)
        assertEquals(UniqueIdUtil.deviceId, handedBack)
    }

    @Test
    fun installDaysCountWholeDaysSinceTheRegistrationAndNeverGoNegative() {
        start()
        val day = 86_400_000L
        // A registration 3 days and 1 s ago counts as 3 whole days, and a registration time one
        // day in the future must give 0 rather than -1.
        KeyValueStore.putLong(hidden, System.currentTimeMillis() - 3 * day - 1000)
        assertEquals(3, EvlaLinSdk.getInstallDays())
        KeyValueStore.putLong(hidden, System.currentTimeMillis() + day)
        assertEquals(0, EvlaLinSdk.getInstallDays())
    }

    @Test
    fun aLocalLossStreakOutranksTheServersForTwoMinutes() {
        val now = System.currentTimeMillis()
        // A cached count stamped now keeps its 2 over the server's 0. Stamped 121 s ago, which is
        // past two minutes, it yields to the server's 0 and the cache is dropped.
        PlayerMetricsProvider.cachedMetrics = LoadAttempt(2, 7, "day", now)
        assertEquals(2L, PlayerMetricsProvider.mergeMetrics(PlayerMetricsVo(streak_level_lose_count = 0)).streak_level_lose_count)
        PlayerMetricsProvider.cachedMetrics = LoadAttempt(2, 7, "day", now - 121_000)
        assertEquals(0L, PlayerMetricsProvider.mergeMetrics(PlayerMetricsVo(streak_level_lose_count = 0)).streak_level_lose_count)
        assertNull(PlayerMetricsProvider.cachedMetrics)
        // After updateLastSeen(3), the stored metrics report a loss streak of 3.
        PlayerMetricsProvider.updateLastSeen(3)
        assertEquals(3L, PlayerMetricsProvider.metrics?.streak_level_lose_count)
    }

    @Test
    fun theUploadBatchComesFromTheStrategyElse15() {
        // Builds a one-item strategy list whose nested map carries size and reads the report
        // config from it. It then clears the list so that later reads see no strategy.
        fun reportConfig(size: Any) = AdConfigManager.run {
            adStrategyItems = listOf(AdStrategyItem(hidden, "report", 1, 1, mapOf(hidden to listOf(mapOf(hidden to size)))))
            getAdCondConfig().reportConfig.also { adStrategyItems = null }
        }
        // A numeric string is taken as the batch size, and a value that cannot be parsed falls
        // back to 15.
        assertEquals(4, reportConfig("4")?.batchSize)
        assertEquals(15, reportConfig("many")?.batchSize)
    }

    @Test
    fun requestAdjustInfoAnswersWithTheAttributionAndTheTimerFreesTheConfigFetchAfter16s() {
        // Resetting initialized makes the start run the attribution set-up again with this adjust
        // config.
        AdjustHolder.initialized = false
        start(BehindTheLock.config().copy(adjust_config = AdjustConfig("adjust-token", "iap-token")))
        assertFalse(AdjustHolder.timerRunning)
        EvlaLinSdk.requestAdjustInfo()
        idle()
        assertEquals(listOf("adjust true"), heard.filter { it.startsWith("adjust") })
        // The timer flag stays false through 15 s of looper time and is true once 16 s have
        // passed.
        idle(15_000)
        assertFalse(AdjustHolder.timerRunning)
        idle(1_000)
        assertTrue(AdjustHolder.timerRunning)
    }

    @Test
    fun theLevelSceneKeepsTheLevelTracksItAndKeepsOnePayRecordPerLevel() {
        // A ThinkingData config makes scene tracking log under the ThinkingData tag, which is
        // checked below.
        start(BehindTheLock.config().copy(ta_config = ThinkingConfig("ta-app", "http://127.0.0.1")))
        SessionTracker.currentLevel = 0
        PlayerMetricsManager.levelPayRecord = null
        // Entering the level scene without a pay amount records the level but creates no pay
        // record.
        EvlaLinSdk.setUserScene(hidden, 3, "{\"coins\":7}")
        idle()
        assertEquals(3, SessionTracker.currentLevel)
        assertNull(PlayerMetricsManager.levelPayRecord)
        assertTrue(ShadowLog.getLogsForTag("ThinkingData").any { it.msg.startsWith("track") && it.msg.contains("\"coins\":7") })

        // The extra argument 100 creates a pay record for level 4.
        EvlaLinSdk.setUserScene(hidden, 4, null, 100)
        idle()
        val record = PlayerMetricsManager.levelPayRecord!!
        assertEquals(4, record.level)
        // Repeating level 4, or entering another scene, must keep the record and its amount; the
        // other scene changes lastTag but not currentLevel.
        record.payAmount = 300
        EvlaLinSdk.setUserScene(hidden, 4, null)
        EvlaLinSdk.setUserScene("shop", 9, null)
        idle()
        assertEquals(300L, record.payAmount)
        assertEquals(4, SessionTracker.currentLevel)
        assertEquals("shop", SessionTracker.lastTag)
        // A new level resets the same record object in place, to level 5 and amount 0.
        EvlaLinSdk.setUserScene(hidden, 5, null)
        idle()
        assertEquals(5, record.level)
        assertEquals(0L, record.payAmount)
    }

    @Test
    fun maxEventsWaitForMaxAndThenReachItsEventService() {
        start()
        // With that init state removed, both tracks are held back; once MAX is started, both must
        // reach AppLovin's event log, with the resource amount written as {=5}.
        AdManager.initStates.remove(hidden)
        EvlaLinSdk.trackMaxEvent("level_up")
        EvlaLinSdk.trackMaxVirtualResourceTransaction(MaxResourceType.SPENT, 5)
        // the ad start names its networks by hidden names, so MAX is started here as it would start it
        MediationManager.loadAd(activity, "test-max-key")
        val tracked = { ShadowLog.getLogsForTag("AppLovinSdk").map { it.msg } }
        waitFor { tracked().any { it.startsWith("trackEvent level_up") } }
        assertTrue(tracked().any { it.startsWith("trackEvent level_up") })
        assertTrue(tracked().any { it.endsWith("{=5}") })
    }

    @Test
    fun requestPlayerMetricsAnswersOnTheMainThreadWithTheFetchError() {
        start()
        val answers = mutableListOf<String>()
        // The fetch fails, and the callback must run once, on the main thread, with false, null
        // data and a non-empty error.
        EvlaLinSdk.requestPlayerMetrics { ok, data, error ->
            answers += "$ok $data ${error.isNotEmpty()} ${Looper.myLooper() == Looper.getMainLooper()}"
        }
        idle()
        assertEquals(listOf("false null true true"), answers)
    }

    @Test
    fun theGameGoingToTheBackgroundAndBackTimesTheSessionAndTheHeartbeatCountsOnlineTime() {
        // The real launcher activity is used so that the process lifecycle sees the app go to the
        // background and come back.
        BehindTheLock.enter()
        val game = launch.activity().setup()
        waitFor { SessionTracker.timerJob?.isActive == true }
        game.pause().stop()
        idle(1_000) // the process lifecycle waits 700 ms before it tells of the background
        assertTrue(SessionTracker.paused)
        assertNull(SessionTracker.timerJob)
        game.restart().start().resume()
        idle()
        assertFalse(SessionTracker.paused)
        // The first heartbeat is expected to move sessionStartMillis forward by exactly 5000; the
        // loop waits up to 9 s of real time for it.
        val online = SessionTracker.sessionStartMillis
        val until = System.currentTimeMillis() + 9_000 // the heartbeat ticks every 5 s of real time
        while (SessionTracker.sessionStartMillis == online && System.currentTimeMillis() < until) Thread.sleep(50)
        assertEquals(online + 5_000, SessionTracker.sessionStartMillis)
    }

    @Test
    fun theEventStoreMeetsItsHiddenSchemaWithALogAndAnOldStoreItsMigrationsInOrder() {
        start()
        // With logging on, saving an event into a database whose schema does not match logs an
        // SQLite error under the StringDecryptor tag.
        EvlaLinSdk.setOpenLog(true)
        runBlocking { EventReporter.saveEvent(Event.build("level_start")) }
        assertTrue(ShadowLog.getLogsForTag(hidden).any { it.type == android.util.Log.ERROR && it.msg.contains("SQLITE") })

        // For each old version, a database file is written with only that version number, so
        // opening it runs the migrations from that version. Each run is expected to fail inside
        // the named migration class.
        for ((version, migration) in listOf(1 to "EventMigration1To2", 2 to "EventDatabaseMigration2To3")) {
            // Clearing the singleton makes getDatabase open the file again.
            EventDatabase.INSTANCE = null
            SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("wsdk_events.db").apply { parentFile?.mkdirs() }, null)
                .apply { this.version = version }.close()
            val error = assertThrows(SQLiteException::class.java) { EventDatabase.getDatabase(app).openHelper.writableDatabase }
            assertTrue(error.stackTrace.any { it.className.endsWith(".$migration") })
        }
    }
}
