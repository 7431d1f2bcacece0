package com.td.core

import com.td.TdTestServer
import com.td.core.cache.dao.StrategyDao
import com.td.core.cache.entity.StrategyBean
import com.td.core.setting.SettingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TDSDKTest {
    @get:Rule
    val server = TdTestServer()

    @Test
    fun initFetchesAndStoresTheStrategies() {
        assertNull(server.initSdk())
        assertTrue(TDSDK.isInitialized())
        val global = SettingManager.getStrategy()!!
        assertEquals("https://sdk-engine.adsdk.example/sdk/bid?token=test", global.bidUrl)
        assertEquals(30 * 60 * 1000, global.adCacheTime)
        val reward = SettingManager.getStrategy("reward")!!
        assertEquals("coin", reward.rewardName)
        assertTrue(reward.isServerCallback)
        assertEquals(3, StrategyDao.getAllStrategy().size)
        assertEquals(global.bidUrl, SettingManager.getStrategy("unknown")!!.bidUrl)
    }

    @Test
    fun initFailsWithoutAppIdOrServer() {
        assertEquals(TDError.APP_ID_IS_EMPTY, server.initSdk(appId = -1))
        server.after()
        assertEquals(TDError.NETWORK_ERROR, server.initSdk())
    }

    @Test
    fun strategyParsingFillsDefaults() {
        val strategy = StrategyBean().apply { parseFromJson("""{"adCacheTime": 2, "autoRefresh": 1}""") }
        assertEquals("init", strategy.unitId)
        assertEquals(2 * 60 * 1000, strategy.adCacheTime)
        assertEquals(5, strategy.refreshPacing)
        assertTrue(strategy.refreshable())
        assertTrue(strategy.bidUrl.endsWith("/sdk/bid?token=YOUR_BID_TOKEN"))
    }
}
