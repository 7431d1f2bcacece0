/*
 * Loads and shows a TD rewarded video for ironSource mediation. loadAd builds the ad from a
 * placement id and a user id, keeps it, and forwards TD callbacks to the RewardedVideoAdListener,
 * with a successful reward mapped to onAdRewarded. showAd and isAdAvailable both depend on the
 * stored ad's isReady flag.
 */
package com.ironsource.adapters.custom.brainx

import android.app.Activity

import com.ironsource.adapters.custom.brainx.NetworkConst.PLACEMENT_ID
import com.ironsource.adapters.custom.brainx.NetworkConst.USER_ID
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.td.core.TDError
import com.td.out.TDRewardItem
import com.td.out.TDRewardVideo
import com.td.out.TDRewardVideoAd
import com.td.out.TDRewardVideoAdListener
import com.td.out.TDRewardVideoConfig

class BrainXCustomRewardedVideo(networkSettings: NetworkSettings) :
    BaseRewardedVideo<BrainXCustomAdapter?>(networkSettings) {
    /**
     * Replaced by each loadAd. Unlike the interstitial's field, it is not volatile.
     */
    private var rewardedAd: TDRewardVideoAd? = null

    override fun loadAd(
        adData: AdData,
        activity: Activity,
        listener: RewardedVideoAdListener
    ) {
        val placementId = adData.configuration[PLACEMENT_ID].toString()
        // The user id comes from the ad unit data, not the network configuration. If the key is
        // absent, toString gives the string "null", which is passed on as the user id.
        val userId = adData.adUnitData[USER_ID].toString()
        // apply attaches the listener to the new ad before it is assigned to the field and loaded.
        rewardedAd = TDRewardVideoAd(placementId, TDRewardVideoConfig(userId)).apply {
            setListener(object : TDRewardVideoAdListener {
                override fun onAdLoaded(ad: TDRewardVideo) {
                    listener.onAdLoadSuccess()
                }

                override fun onAdClicked() {
                    listener.onAdClicked()
                }

                override fun onAdShowed() {
                    listener.onAdOpened()
                }

                override fun onAdDismissed() {
                    listener.onAdClosed()
                }

                override fun onRewardedSuccess(rewardItem: TDRewardItem) {
                    // Only a successful reward notifies mediation, and the reward item's contents
                    // are not passed along.
                    listener.onAdRewarded()
                }

                override fun onRewardedFail() {
                }

                override fun onAdShowedFail(error: TDError) {
                    listener.onAdShowFailed(
                        error.code,
                        error.msg
                    )
                }

                override fun onError(error: TDError) {
                    val code = error.code
                    // Only TD's no-content code becomes no fill, and all other errors are reported
                    // as internal.
                    val errorType: AdapterErrorType = if (code == TDError.AD_NO_CONTENT.code) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
                    listener.onAdLoadFailed(
                        errorType,
                        code,
                        error.msg
                    )
                }
            })
        }
        // The safe call acts on the ad just assigned, and loading starts only after its listener
        // is in place.
        rewardedAd?.load()
    }

    override fun showAd(adData: AdData, listener: RewardedVideoAdListener) {
        // A null ad makes the comparison false, so a missing ad and a not-ready ad both take the
        // failure branch.
        if (rewardedAd?.isReady == true) {
            // The field is read again here rather than through a local copy.
            rewardedAd?.show()
        } else {
            listener.onAdShowFailed(TDError.AD_IS_INVALID.code, TDError.AD_IS_INVALID.msg)
        }
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        // Mirrors the showAd test, so an ad counts as available exactly when showAd would call
        // show.
        return rewardedAd?.isReady == true
    }
}
