/*
 * Runs TDSDK.init against the rule's local server and checks the strategies it fetches and stores
 * and the errors it reports. It also checks how a splash load behaves before and after a
 * successful init, and foreground tracking for an activity that was built before init. The last
 * test parses a strategy that has only two fields. Two tests name a package in @Config so its
 * static state starts empty.
 */
package com.td.core

import android.app.Activity
import android.os.Looper
import com.td.TdTestServer
import com.td.await
import com.td.core.cache.dao.StrategyDao
import com.td.core.cache.entity.StrategyBean
import com.td.core.context.AppContextHolder
import com.td.core.setting.SettingManager
import com.td.out.TDBanner
import com.td.out.TDBannerAdListener
import com.td.out.TDBannerAdView
import com.td.out.TDBannerConfig
import com.td.out.TDSplash
import com.td.out.TDSplashConfig
import com.td.out.TDSplashLoadListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TDSDKTest {
    @get:Rule
    val server = TdTestServer()

    @Test
    fun initFetchesAndStoresTheStrategies() {
        assertNull(server.initSdk())
        assertTrue(TDSDK.isInitialized())
        // getStrategy() with no unit returns the global strategy; adCacheTime is checked in
        // milliseconds, and the parsing test below turns a value of 2 into 2 minutes.
        val global = SettingManager.getStrategy()!!
        assertEquals("https://sdk-engine.adsdk.example/sdk/bid?token=test", global.bidUrl)
        assertEquals(30 * 60 * 1000, global.adCacheTime)
        val reward = SettingManager.getStrategy("reward")!!
        assertEquals("coin", reward.rewardName)
        assertTrue(reward.isServerCallback)
        // Init leaves three strategies in StrategyDao.
        assertEquals(3, StrategyDao.getAllStrategy().size)
        // A unit the server does not know gets a strategy with the global bid URL.
        assertEquals(global.bidUrl, SettingManager.getStrategy("unknown")!!.bidUrl)
    }

    @Test
    fun initFailsWithoutAppIdOrServer() {
        // A negative appId gives APP_ID_IS_EMPTY; after the server is stopped with after(), a
        // valid id gives NETWORK_ERROR.
        assertEquals(TDError.APP_ID_IS_EMPTY, server.initSdk(appId = -1))
        server.after()
        assertEquals(TDError.NETWORK_ERROR, server.initSdk())
    }

    @Test
    @Config(instrumentedPackages = ["com.td.core.cache"]) // a sandbox of its own, where no init has run yet
    fun anAdLoadedBeforeASuccessfulInitHearsSoAndLoadsAfterIt() {
        // appId 0 is also treated as empty, so this init fails and the SDK stays uninitialized.
        assertEquals(TDError.APP_ID_IS_EMPTY, server.initSdk(appId = 0))
        val load = {
            await<Any> { done ->
                TDSplash.load("splash", TDSplashConfig(), object : TDSplashLoadListener {
                    override fun onAdLoaded(ad: TDSplash) = done(ad)
                    override fun onError(error: TDError) = done(error)
                })
            }
        }
        // The load reports SDK_HAS_NOT_BEEN_INITIALIZED through onError, and the same load returns
        // a TDSplash once an init has succeeded.
        assertEquals(TDError.SDK_HAS_NOT_BEEN_INITIALIZED, load())
        assertNull(server.initSdk())
        assertTrue(load() is TDSplash)
    }

    @Test
    @Config(instrumentedPackages = ["com.td.core.context"]) // a sandbox of its own, where no activity was counted yet
    fun aBannerOnAScreenStartedBeforeInitIsShown() {
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        assertNull(server.initSdk()) // as a LevelPlay host inits the network on its first load
        val view = TDBannerAdView(host.get(), "banner", TDBannerConfig()).also(host.get()::setContentView)
        val events = mutableListOf<String>()
        await { done ->
            view.setListener(object : TDBannerAdListener {
                override fun onAdLoaded(ad: TDBanner) = done(Unit)
                override fun onError(error: TDError) = done(Unit)
                override fun onAdShowed() { events += "showed" }
                override fun onAdDismissed() {}
                override fun onAdClicked() {}
            })
            view.load()
        }
        // One second of looper time lets the banner report onAdShowed, and it must do so exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("showed"), events)
        // Stopping the only activity makes AppContextHolder report the app in the background and
        // starting it again reports the foreground, so the activity built before init was counted.
        host.stop()
        assertFalse(AppContextHolder.isAppInForeground())
        host.start()
        assertTrue(AppContextHolder.isAppInForeground())
        view.destroy()
    }

    @Test
    fun strategyParsingFillsDefaults() {
        // Only two fields are given: unitId defaults to init, the 2 minutes become 120000 ms,
        // refreshPacing is 5, autoRefresh 1 makes refreshable() true, and the bid URL ends with
        // the placeholder token.
        val strategy = StrategyBean().apply { parseFromJson("""{"adCacheTime": 2, "autoRefresh": 1}""") }
        assertEquals("init", strategy.unitId)
        assertEquals(2 * 60 * 1000, strategy.adCacheTime)
        assertEquals(5, strategy.refreshPacing)
        assertTrue(strategy.refreshable())
        assertTrue(strategy.bidUrl.endsWith("/sdk/bid?token=YOUR_BID_TOKEN"))
    }
}
