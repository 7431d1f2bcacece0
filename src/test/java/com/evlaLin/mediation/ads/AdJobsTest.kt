/*
 * Runs EvlaLinSdk's show and hide calls for rewarded, interstitial, banner and native ads against
 * each network, and the gates that refuse them, recording every listener callback as a short
 * string. start() clears the ad registries and init flags shared across tests, enters the lock and
 * launches the activity. It then waits for mediation to start and, when a network is given,
 * registers it and waits for a native bid. heardThen() clears the show timestamps, makes one call
 * and returns what was heard within a window of looper time. Error codes appear as the numbers the
 * listener receives.
 */
package com.evlaLin.mediation.ads

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import com.evlaLin.mediation.AdLoaderRegistry
import com.evlaLin.mediation.AdManager
import com.evlaLin.mediation.AdManager2
import com.evlaLin.mediation.AdType
import com.evlaLin.mediation.AdUnit
import com.evlaLin.mediation.AdsManager
import com.evlaLin.mediation.BehindTheLock
import com.evlaLin.mediation.LevelPlayManager
import com.evlaLin.mediation.LoginManager
import com.evlaLin.mediation.MediationFacade
import com.evlaLin.mediation.MediationManager
import com.evlaLin.mediation.SessionTracker
import com.evlaLin.mediation.sdk.EvlaLinSdk
import com.evlaLin.mediation.sdk.EvlaLinSdkListener
import com.evlaLin.mediation.sdk.bean.AdConfigBean
import com.evlaLin.mediation.sdk.bean.LoginResponse
import com.evlaLin.mediation.sdk.enums.AdBanType
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import com.evlaLin.mediation.sdk.enums.BannerPosition
import com.evlaLin.mediation.sdk.enums.NativePosition
import com.evlaLin.mediation.sdk.enums.UserType
import java.time.Duration
import kotlinx.coroutines.launch
import org.cocos2dx.javascript.AppLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * EvlaLinSdk's ad calls as the game makes them, behind the lock, each network in turn. The config picks the
 * network named "" (its names are hidden), which is AdMob; MAX and LevelPlay are registered as that pick would.
 */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    @get:Rule val launch = AppLaunch()
    private val heard = mutableListOf<String>()
    /**
     * Each callback appends the event, the scene and, for failures, the error code, so whole
     * sequences can be compared as lists.
     */
    private val listener = object : EvlaLinSdkListener {
        override fun onRewardVideoShow(scene: String?) { heard += "rewardShow $scene" }
        override fun onRewardVideoClose(scene: String?, isRewarded: Boolean) { heard += "rewardClose $scene $isRewarded" }
        override fun onRewardVideoShowFail(scene: String?, error: AdErrorCode) { heard += "rewardFail $scene ${error.code}" }
        override fun onInterstitialShow(scene: String?) { heard += "interShow $scene" }
        override fun onInterstitialClose(scene: String?) { heard += "interClose $scene" }
        override fun onInterstitialShowFail(scene: String?, error: AdErrorCode) { heard += "interFail $scene ${error.code}" }
        override fun onBannerShow(scene: String?) { heard += "bannerShow $scene" }
        override fun onBannerRemoved(scene: String?) { heard += "bannerRemoved $scene" }
        override fun onBannerShowFail(scene: String?, error: AdErrorCode) { heard += "bannerFail $scene ${error.code}" }
        override fun onNativeShow(scene: String?) { heard += "nativeShow $scene" }
        override fun onNativeRemoved(scene: String?) { heard += "nativeRemoved $scene" }
        override fun onNativeShowFail(scene: String?, error: AdErrorCode) { heard += "nativeFail $scene ${error.code}" }
    }

    /** A login from the hidden (here blank) risk country: a risk user. */
    private val riskUser = LoginResponse("u", null, "d", null, 0, "", null, null, null, null, null, null, null)

    /** Runs the main looper for [seconds] of device time (other threads get their turn between steps). */
    private fun run(seconds: Double, done: () -> Boolean = { false }) {
        // Takes seconds times 10 steps of 100 ms; for example, 2.5 s gives 25 steps, and a window
        // of 0.0 runs none.
        repeat((seconds * 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(5)
        }
    }

    /** What the listener hears within [seconds] of [call]; the game's taps are further apart than the double-tap guard. */
    private fun heardThen(seconds: Double, call: () -> Unit): List<String> {
        heard.clear()
        // The last-show times are set to 0 so that no call is refused for following the previous
        // show too closely.
        MediationFacade.lastRewardShowTime = 0; MediationFacade.lastInterstitialShowTime = 0; MediationFacade.lastNativeShowTime = 0
        call()
        run(seconds)
        return heard.toList()
    }

    /** Starts the app behind the lock with [adSource] as the config's; [network], if given, is registered as the pick. */
    private fun start(adSource: String? = null, network: AdManager2? = null, login: LoginResponse? = null): Activity {
        AdManager.platformStates.clear(); AdManager.initStates.clear(); AdManager.adBlocked = false
        AdLoaderRegistry.waterfallCache.clear(); AdLoaderRegistry.loadingFlags.clear()
        AdLoaderRegistry.groupedConfigs.clear() // a load the last test's looper dropped holds its key's lock
        AdsManager.initialized = false; LevelPlayManager.initialized = false
        // MediationManager's initialized field is private, so it is reset through reflection; the
        // null receiver means the field is static.
        MediationManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        LoginManager.loginResponse = login
        BehindTheLock.enter(BehindTheLock.config(adSource, ""))
        val activity = launch.activity().setup().get()
        EvlaLinSdk.registerSdkListener(activity, listener)
        // Each start begins with risk-user blocking switched off.
        EvlaLinSdk.setRiskUserAdBlocked(false)
        run(10.0) { MediationFacade.initialized }
        // The given network is registered under the same key the config's pick uses and loads with
        // a test key.
        network?.let { AdManager.platformStates[""] = it; it.loadAd(activity, "test-key") }
        // Waits for a native bid when the config's own pick runs (no source given) or when a
        // network was registered; start("max") alone skips this wait.
        if (adSource == null || network != null) run(10.0) { AdLoaderRegistry.findBestBid(AdType.NATIVE) != null }
        return activity
    }

    private fun showsEveryFormat() {
        // Rewarded and interstitial ads get 8 s to show and close, while banner and native ads
        // must show within 2 s and be removed within 1 s.
        assertEquals(listOf("rewardShow end", "rewardClose end true"), heardThen(8.0) { EvlaLinSdk.showRewardAd("end") })
        assertEquals(listOf("interShow menu", "interClose menu"), heardThen(8.0) { EvlaLinSdk.showInterAd("menu") })
        assertEquals(listOf("bannerShow home"), heardThen(2.0) { EvlaLinSdk.showBannerAd("home", BannerPosition.Bottom, false) })
        assertEquals(listOf("bannerRemoved home"), heardThen(1.0) { EvlaLinSdk.hideBannerAd("home") })
        assertEquals(listOf("nativeShow shop"), heardThen(2.0) { EvlaLinSdk.showNative("shop", NativePosition.Bottom) })
        assertEquals(listOf("nativeRemoved shop"), heardThen(1.0) { EvlaLinSdk.hideNative("shop") })
        // Gives up to 7 s for a new native bid after the hide, so that the next show has an ad.
        run(7.0) { AdLoaderRegistry.findBestBid(AdType.NATIVE) != null }
        // The second banner and native, shown at other positions, must both be removed by
        // hideAllBanner and hideAllNative.
        heardThen(2.0) { EvlaLinSdk.showBannerAd("home", BannerPosition.Top, false); EvlaLinSdk.showNative("shop", NativePosition.Bottom, 20, 10) }
        assertEquals(listOf("bannerRemoved home", "nativeRemoved shop"), heardThen(1.0) { EvlaLinSdk.hideAllBanner(); EvlaLinSdk.hideAllNative() })
    }

    @Test
    fun admobAsTheConfigPicksItShowsEveryFormat() {
        start()
        showsEveryFormat()
    }

    @Test
    fun maxShowsEveryFormat() {
        start("max", MediationManager)
        showsEveryFormat()
    }

    @Test
    fun levelPlayShowsEveryFormat() {
        start("max", LevelPlayManager)
        showsEveryFormat()
    }

    @Test
    fun removedTypesAndBlockedRiskUsersGetTheCodesOwnAnswer() {
        val activity = start(login = riskUser)
        assertTrue(EvlaLinSdk.isRiskUser())
        assertEquals(UserType.RISK, EvlaLinSdk.getUserType())
        EvlaLinSdk.setRiskUserAdBlocked(true)
        // A blocked risk user's reward show is answered with a close that reports the reward,
        // while a banner fails with 10000023.
        assertEquals(listOf("rewardClose r true"), heardThen(1.0) { EvlaLinSdk.showRewardAd("r") })
        assertEquals(listOf("bannerFail b 10000023"), heardThen(1.0) { EvlaLinSdk.showBannerAd("b", BannerPosition.Bottom, false) })
        EvlaLinSdk.setRiskUserAdBlocked(false)

        assertEquals(listOf("bannerShow b"), heardThen(2.0) { EvlaLinSdk.showBannerAd("b", BannerPosition.Bottom, false) })
        // Removing banners takes down the shown banner at once and makes the next banner fail with
        // 10000012, while native ads stay allowed.
        assertEquals(listOf("bannerRemoved b"), heardThen(1.0) { EvlaLinSdk.setRemoveAd(AdBanType.BANNER, true) })
        assertTrue(EvlaLinSdk.isRemoveAd(AdBanType.BANNER))
        assertFalse(EvlaLinSdk.isRemoveAd(AdBanType.NATIVE))
        assertEquals(listOf("bannerFail b 10000012"), heardThen(1.0) { EvlaLinSdk.showBannerAd("b", BannerPosition.Bottom, false) })
        // ALL removes every format: rewards still close as rewarded, and interstitial and native
        // ads fail with 10000012.
        EvlaLinSdk.setRemoveAd(AdBanType.ALL, true)
        assertEquals(listOf("rewardClose r true"), heardThen(1.0) { EvlaLinSdk.showRewardAd("r") })
        assertEquals(listOf("interFail i 10000012"), heardThen(1.0) { EvlaLinSdk.showInterAd("i") })
        assertEquals(listOf("nativeFail n 10000012"), heardThen(1.0) { EvlaLinSdk.showNative("n", NativePosition.TOP) })
        EvlaLinSdk.setRemoveAd(AdBanType.ALL, false)

        // the default screen is short; a banner asked to check for that is refused
        assertTrue(EvlaLinSdk.isShortDevice(activity))
        // The last argument asks for the short-screen check, which refuses the banner with
        // 10000013.
        assertEquals(listOf("bannerFail s 10000013"), heardThen(1.0) { EvlaLinSdk.showBannerAd("s", BannerPosition.Bottom, true) })
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun aTallScreenIsNotShort() {
        assertFalse(EvlaLinSdk.isShortDevice(Robolectric.buildActivity(Activity::class.java).setup().get()))
    }

    @Test
    fun withNoAdLoadedEachShowFailsWithTheCodesError() {
        // With source max and no network registered, nothing loads, so each format fails with
        // 10000017; rewarded and interstitial are given 4 s and 6 s.
        start("max")
        assertEquals(listOf("rewardFail r 10000017"), heardThen(4.0) { EvlaLinSdk.showRewardAd("r") })
        assertEquals(listOf("interFail i 10000017"), heardThen(6.0) { EvlaLinSdk.showInterAd("i") })
        assertEquals(listOf("bannerFail b 10000017"), heardThen(1.0) { EvlaLinSdk.showBannerAd("b", BannerPosition.Bottom, false) })
        assertEquals(listOf("nativeFail n 10000017"), heardThen(1.0) { EvlaLinSdk.showNative("n", NativePosition.Bottom) })
    }

    @Test
    fun sceneTriggersAndTheReturnToTheForegroundEndAtTheHiddenScenesStrategy() {
        start()
        // the scene and strategy names are hidden: the one scene a trigger reaches is "", whose default strategy is off
        assertEquals(listOf("bannerFail  10000004"), heardThen(1.0) { EvlaLinSdk.setUserScene("", 3, null) })
        assertEquals(3, SessionTracker.currentLevel)
        // An app-open bid must be ready before the app goes to the background and comes back.
        val splash = AdLoaderRegistry.findBestBid(AdType.SPLASH)!!
        SessionTracker.onPause(androidx.lifecycle.ProcessLifecycleOwner.get())
        SessionTracker.onResume(androidx.lifecycle.ProcessLifecycleOwner.get())
        run(5.0)
        // The session timer started on resume is cancelled so that it does not keep ticking into
        // later tests.
        SessionTracker.timerJob?.cancel()
        assertTrue("the app-open ad is kept", splash.isReady())
    }

    @Test
    fun theDebuggersOpen() {
        start("max")
        EvlaLinSdk.showMaxMediationDebugger()
        EvlaLinSdk.showISMediationDebugger()
        EvlaLinSdk.showAdmobMediationDebugger()
        run(1.0)
        // Only the MAX and LevelPlay debuggers are checked through their logs; the AdMob call only
        // has to not throw.
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").any { it.msg == "showMediationDebugger" })
        assertTrue(ShadowLog.getLogsForTag("LevelPlay").any { it.msg == "launchTestSuite" })
    }

    @Test
    fun theWaterfallShowsTheBestReadyBidOrTheFirstFillWithinItsTimeoutInSeconds() {
        start("max", LevelPlayManager)
        // Two rewarded units are placed under the cache key rewarded_ and loaded on the registry's
        // scope, and their bid prices are set by hand after one second.
        val units = listOf("low", "high").map { AdUnit(AdConfigBean("", AdType.REWARDED, "", it)) }
        AdLoaderRegistry.waterfallCache["rewarded_"] = mutableListOf(*units.toTypedArray())
        AdLoaderRegistry.scope.launch { units.forEach { it.loadAd() } }
        run(1.0)
        units[0].loader!!.bidPrice = 0.2
        units[1].loader!!.bidPrice = 0.7
        // The show takes the unit bidding 0.7 and labels its loader with the scene, while the 0.2
        // unit's label stays empty.
        assertEquals(listOf("rewardShow bid", "rewardClose bid true"), heardThen(2.0) { EvlaLinSdk.showRewardAd("bid") })
        assertEquals(listOf("bid", ""), units.reversed().map { it.loader!!.label })

        // nothing cached: the show loads and shows the first unit to fill, before its 3 seconds of device time
        AdLoaderRegistry.waterfallCache.clear()
        val asked = SystemClock.uptimeMillis()
        // A window of zero seconds only makes the call; the run below polls until the first
        // callback arrives.
        heardThen(0.0) { EvlaLinSdk.showRewardAd("wait") }
        run(5.0) { heard.isNotEmpty() }
        assertTrue(SystemClock.uptimeMillis() - asked < 3000)
        run(1.0)
        assertEquals(listOf("rewardShow wait", "rewardClose wait true"), heard)

        // nothing can load: the show fails once its 3 seconds of device time have passed
        AdManager.platformStates.clear()
        AdLoaderRegistry.waterfallCache.clear()
        val askedAgain = SystemClock.uptimeMillis()
        heardThen(0.0) { EvlaLinSdk.showRewardAd("none") }
        run(5.0) { heard.isNotEmpty() }
        assertTrue(SystemClock.uptimeMillis() - askedAgain >= 3000)
        assertEquals(listOf("rewardFail none 10000003"), heard)
    }

    @Test
    fun aFullScreenAdBlocksTheNextFromItsImpressionToItsClose() {
        start()
        // The interstitial gets only 2 s, so it is still open when the reward is asked for and
        // refused with 10000002. After 4 more seconds it has closed, and the next reward shows.
        heardThen(2.0) { EvlaLinSdk.showInterAd("a") }
        assertEquals(listOf("rewardFail b 10000002"), heardThen(1.0) { EvlaLinSdk.showRewardAd("b") })
        run(4.0)
        assertEquals(listOf("rewardShow c", "rewardClose c true"), heardThen(8.0) { EvlaLinSdk.showRewardAd("c") })
    }

    @Test
    fun theInterstitialGatesAnswerInTheirOrder() {
        // With both a risk block and a removal, 10000023 comes first; with only the removal,
        // 10000012 follows. The showInterAd("") call is then refused by its strategy with
        // 10000004, and with every gate open the interstitial shows.
        start(login = riskUser)
        EvlaLinSdk.setRiskUserAdBlocked(true)
        EvlaLinSdk.setRemoveAd(AdBanType.INSERT, true)
        assertEquals(listOf("interFail i 10000023"), heardThen(1.0) { EvlaLinSdk.showInterAd("i") })
        EvlaLinSdk.setRiskUserAdBlocked(false)
        assertEquals(listOf("interFail i 10000012"), heardThen(1.0) { EvlaLinSdk.showInterAd("i") })
        EvlaLinSdk.setRemoveAd(AdBanType.INSERT, false)
        assertEquals(listOf("interFail  10000004"), heardThen(1.0) { EvlaLinSdk.showInterAd("") })
        assertEquals(listOf("interShow i", "interClose i"), heardThen(8.0) { EvlaLinSdk.showInterAd("i") })
    }
}
