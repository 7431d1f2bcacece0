/*
 * Parses the VAST document from the test resources and checks its title, impression, linear media,
 * tracking and companion fields. It then checks that parse returns null for input that is not
 * VAST, and how the banner and reward beans judge a creative from videoVast or adm.
 */
package com.td.core.vast

import com.td.core.cache.entity.TDBannerBean
import com.td.core.cache.entity.TDRewardVideoBean
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastBeanTest {
    private val xml = javaClass.getResource("/td/vast.xml")!!.readText()

    @Test
    fun parsesTheLinearVideoAndItsCompanion() {
        val vast = VastBean.parse(xml)!!
        assertEquals("A game", vast.adTitle)
        assertEquals(listOf("http://127.0.0.1:9/impression"), vast.impressions)
        val linear = vast.linear!!
        assertEquals("http://td.server/video.mp4", linear.mediaUrl)
        assertEquals(640, linear.width)
        assertEquals(360, linear.height)
        assertEquals(15L, linear.duration)
        assertEquals("https://advertiser.example/", linear.clickUrl)
        assertEquals(listOf("http://127.0.0.1:9/complete"), linear.trackingEvents["complete"])
        assertEquals("http://127.0.0.1:9/companion.png", linear.companions[0].imageUrl)
        assertEquals(300, linear.companions[0].width)
    }

    @Test
    fun beansTellVideoFromOtherCreatives() {
        assertNull(VastBean.parse("<html/>"))
        assertNull(VastBean.parse("not xml"))
        // Without the MediaFiles block the document still parses, but linear is null.
        assertNull(VastBean.parse(xml.replace(Regex("<MediaFiles>[\\s\\S]*</MediaFiles>"), ""))!!.linear)

        val banner = TDBannerBean().apply { parseJson(JSONObject().put("videoVast", xml).put("adUnitWidth", 320).put("adUnitHeight", 50)) }
        // A banner with videoVast and a size is a valid video creative; one with only adm is
        // neither a video creative nor valid.
        assertTrue(banner.isVideoCreative && banner.isValid())
        val html = TDBannerBean().apply { parseJson(JSONObject().put("adm", "<p/>")) }
        assertFalse(html.isVideoCreative)
        assertFalse(html.isValid())
        // A reward bean counts as valid even for a bare VAST element, whose linear part is null.
        val reward = TDRewardVideoBean().apply { parseJson(JSONObject().put("videoVast", "<VAST/>")) }
        assertTrue(reward.isValid())
        assertNull(reward.vastBean?.linear)
    }
}
