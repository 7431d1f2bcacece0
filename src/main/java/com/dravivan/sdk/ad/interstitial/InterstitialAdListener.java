/*
 * Holds empty hooks, each receiving the ad's DravivanIds. The load and display failures also carry
 * a ComponentError.
 */
package com.dravivan.sdk.ad.interstitial;

import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * InterstitialAd's events; a subclass overrides the ones it needs.
 */
public class InterstitialAdListener {
    public void onAdLoadSuccess(DravivanIds ids) {
    }

    public void onAdLoadFailed(DravivanIds ids, ComponentError error) {
    }

    public void onAdDisplayed(DravivanIds ids) {
    }

    public void onAdDisplayFailed(DravivanIds ids, ComponentError error) {
    }

    public void onAdClicked(DravivanIds ids) {
    }

    public void onAdClosed(DravivanIds ids) {
    }
}
