/*
 * Drives BannerLoader against the local server after a successful init, and uses await() to turn
 * each listener callback into a return value: either the TDBannerBean or the TDError. The tests
 * cover a server load followed by a cache hit, the error codes, two overlapping loads of one unit,
 * and the expiry check in BannerDao.
 */
package com.td.core.base.load

import com.td.TdTestServer
import com.td.await
import com.td.banner.BannerLoader
import com.td.core.TDError
import com.td.core.cache.entity.TDBannerBean
import com.td.out.TDBannerConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseAdLoaderTest {
    @get:Rule
    val server = TdTestServer()

    @Before
    fun initSdk() {
        assertNull(server.initSdk())
    }

    /** The bean, or the error, of one load of [unitId]. */
    private fun load(unitId: String, config: TDBannerConfig = TDBannerConfig()): Any = await { done ->
        BannerLoader(unitId, config, listener(done), false).loadAd()
    }

    /**
     * Hands either the bean or the error to done; the message string is dropped.
     */
    private fun listener(done: (Any) -> Unit) = object : BannerLoader.LoaderListener {
        override fun onLoaderLoadSuccess(ad: TDBannerBean) = done(ad)
        override fun onLoaderLoadFail(msg: String, error: TDError) = done(error)
    }

    @Test
    fun loadsFromTheServerThenFromTheCache() {
        // Clears any cached banner so that the first load has to reach the server.
        BannerLoader.BannerDao.getCached("banner")?.let { BannerLoader.BannerDao.remove(it.id, it.unitId) }
        val first = load("banner") as TDBannerBean
        assertTrue(first.adm.contains("An ad"))
        assertEquals(320, first.adUnitWidth)
        assertEquals("banner", first.unitId)
        // The second load returns the same id, so it was served from the cache.
        assertEquals(first.id, (load("banner") as TDBannerBean).id)
    }

    @Test
    fun failuresReachTheListener() {
        assertEquals(TDError.AD_NO_CONTENT, load("nothing"))
        // An empty unit id gives PLACEMENT_ID_IS_EMPTY; once the server is stopped, a load gives
        // NETWORK_ERROR.
        assertEquals(TDError.PLACEMENT_ID_IS_EMPTY, load(""))
        server.after()
        assertEquals(TDError.NETWORK_ERROR, load("gone"))
    }

    @Test
    fun aSecondLoadOfTheSameUnitWaitsForTheFirst() {
        val results = mutableListOf<Any>()
        // Both loads start before the looper runs, and done fires on the second result; the result
        // that arrives first must be AD_IS_LOADING.
        await<Any> { done ->
            BannerLoader("banner", TDBannerConfig(), listener { results.add(it); if (results.size == 2) done(it) }, false).loadAd()
            BannerLoader("banner", TDBannerConfig(), listener { results.add(it); if (results.size == 2) done(it) }, false).loadAd()
        }
        assertEquals(TDError.AD_IS_LOADING, results[0])
        assertTrue(results[1] is TDBannerBean)
    }

    @Test
    fun expiredAdsLeaveTheCache() {
        val dao = BannerLoader.BannerDao
        // A cacheEndTime of 1 lies long in the past, so getCached treats the saved ad as expired
        // and returns null.
        val old = TDBannerBean().apply { fromResponse("""{"id": "a", "adm": "old"}""", "expiry"); cacheEndTime = 1 }
        val fresh = TDBannerBean().apply { fromResponse("""{"id": "b", "adm": "fresh"}""", "expiry") }
        dao.save(old, old.id, old.unitId)
        assertNull(dao.getCached("expiry"))
        dao.save(fresh, fresh.id, fresh.unitId)
        assertEquals("fresh", dao.getCached("expiry")!!.adm)
        // fromResponse gives the fresh bean a nonzero cacheEndTime.
        assertNotEquals(0L, fresh.cacheEndTime)
    }
}
