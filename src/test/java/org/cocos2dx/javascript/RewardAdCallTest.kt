/*
 * Drives RewardAdCall through the launched app and reads back what it sent to the game's JS from
 * AppActivity's log. Each test first destroys the rewarded ad for the unit id, so that no ad is
 * ready when the test begins. It then idles the main looper so that the posted load and show
 * callbacks run in order.
 */
package org.cocos2dx.javascript

import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixlaren.savethedoge.an.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The game's rewarded video: what RewardAdCall tells the game's JS while the MAX ad loads, shows and fails. */
@RunWith(RobolectricTestRunner::class)
class RewardAdCallTest {
    @get:Rule val launch = AppLaunch()
    private val unitId = RuntimeEnvironment.getApplication().getString(R.string.max_rewarded_unit_id)
    private val ad = MaxRewardedAd.getInstance(unitId)

    /**
     * Strips the wrapper so that only the message name is compared: "to JS:
     * window.iOSSendMsg('adNotReady');" becomes "adNotReady".
     */
    private fun toJs() = ShadowLog.getLogsForTag("AppActivity").map { it.msg }.filter { it.startsWith("to JS: ") }
        .map { it.removePrefix("to JS: window.iOSSendMsg('").removeSuffix("');") }

    @Before
    fun noAdLoadedYet() = ad.destroy()

    @Test
    fun showWhenReadyPlaysAndReportsTheReward() {
        launch.activity().setup()
        shadowOf(Looper.getMainLooper()).idle()
        AppActivity.showRewardVideo()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("rewardVideoSuccess", "adCompleted"), toJs())
        val impressions = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("ad_impression ") }
        assertEquals(1, impressions.size)
        assertTrue(impressions[0].contains("ad_unit_name=$unitId"))
    }

    @Test
    fun showWhenNotReadyTellsTheGameThenPlaysAfterTheLoad() {
        launch.activity().create()
        AppActivity.showRewardVideo()
        // Only create has run and the looper has not been idled, so no ad has loaded yet and the
        // call answers adNotReady at once.
        assertEquals(listOf("adNotReady"), toJs())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("adNotReady", "rewardVideoSuccess", "adCompleted"), toJs())
    }

    @Test
    fun aFailedLoadIsRetriedAtMostThreeTimes() {
        val activity = launch.activity().create().get()
        shadowOf(Looper.getMainLooper()).idle()
        val call = RewardAdCall(activity, ad)
        var loads = 0
        val noFill = object : MaxError {
            override fun getCode() = 204
            override fun getMessage() = "no fill"
        }
        // Delegates every other callback to call but turns each successful load into a no-fill
        // failure. Each retry the call makes therefore fails too, and loads counts how many loads
        // it asked for.
        ad.setListener(object : MaxRewardedAdListener by call {
            override fun onAdLoaded(ad: MaxAd) {
                loads++
                call.onAdLoadFailed(ad.adUnitId, noFill)
            }
        })
        call.loadVideoAd()
        shadowOf(Looper.getMainLooper()).idle()

        // One first load plus three retries gives four loads, and each failure is reported to the
        // game as adsVideoFail.
        assertEquals(4, loads)
        assertEquals(List(4) { "adsVideoFail" }, toJs())
    }
}
