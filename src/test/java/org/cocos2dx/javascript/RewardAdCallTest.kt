package org.cocos2dx.javascript

import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixlaren.savethedoge.an.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The game's rewarded video: what RewardAdCall tells the game's JS while the MAX ad loads, shows and fails. */
@RunWith(RobolectricTestRunner::class)
class RewardAdCallTest {
    private val ad = MaxRewardedAd.getInstance(RuntimeEnvironment.getApplication().getString(R.string.max_rewarded_unit_id))

    private fun toJs() = ShadowLog.getLogsForTag("AppActivity").map { it.msg }.filter { it.startsWith("to JS: ") }
        .map { it.removePrefix("to JS: window.iOSSendMsg('").removeSuffix("');") }

    @Before
    fun noAdLoadedYet() = ad.destroy()

    @Test
    fun showWhenReadyPlaysAndReportsTheReward() {
        Robolectric.buildActivity(AppActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        AppActivity.showRewardVideo()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("rewardVideoSuccess", "adCompleted"), toJs())
        assertEquals(1, ShadowLog.getLogsForTag("AppActivity").count { it.msg.startsWith("ad_impression") })
    }

    @Test
    fun showWhenNotReadyTellsTheGameThenPlaysAfterTheLoad() {
        Robolectric.buildActivity(AppActivity::class.java).create()
        AppActivity.showRewardVideo()
        assertEquals(listOf("adNotReady"), toJs())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("adNotReady", "rewardVideoSuccess", "adCompleted"), toJs())
    }

    @Test
    fun aFailedLoadIsRetriedAtMostThreeTimes() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).create().get()
        shadowOf(Looper.getMainLooper()).idle()
        val call = RewardAdCall(activity, ad)
        var loads = 0
        val noFill = object : MaxError {
            override fun getCode() = 204
            override fun getMessage() = "no fill"
        }
        ad.setListener(object : MaxRewardedAdListener by call {
            override fun onAdLoaded(ad: MaxAd) {
                loads++
                call.onAdLoadFailed(ad.adUnitId, noFill)
            }
        })
        call.loadVideoAd()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(4, loads)
        assertEquals(List(4) { "adsVideoFail" }, toJs())
    }
}
