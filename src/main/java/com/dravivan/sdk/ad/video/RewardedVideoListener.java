/*
 * An empty-hook base class for rewarded-video events in two parallel overload families. One family
 * takes a placement-id String, with Error for failures. The other takes DravivanIds, with
 * ComponentError. The started and end-card events exist only in the ids family.
 */
package com.dravivan.sdk.ad.video;

import com.dravivan.sdk.ad.utils.error.Error;
import com.zmaticoo.sdk.ads.rewardads.DravivanRewardInfo;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * RewardedVideoAd's events; RewardedVideoAd calls each overload in turn, so a subclass overrides the
 * ones it needs.
 */
public class RewardedVideoListener {
    public void onRewardedVideoAdLoadSuccess(String placementId) {
    }

    public void onRewardedVideoAdLoadSuccess(DravivanIds ids) {
    }

    public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
    }

    public void onRewardedVideoAdLoadFailed(DravivanIds ids, ComponentError error) {
    }

    public void onRewardedVideoAdShowed(String placementId) {
    }

    public void onRewardedVideoAdShowed(DravivanIds ids) {
    }

    public void onRewardedVideoAdStarted(DravivanIds ids) {
    }

    public void onRewardedVideoAdShowFailed(String placementId, Error error) {
    }

    public void onRewardedVideoAdShowFailed(DravivanIds ids, ComponentError error) {
    }

    public void onRewardedVideoAdCompleted(String placementId) {
    }

    public void onRewardedVideoAdCompleted(DravivanIds ids) {
    }

    public void onRewardedVideoAdRewarded(String placementId) {
    }

    /**
     * Only the ids overload carries reward details, as DravivanRewardInfo.
     */
    public void onRewardedVideoAdRewarded(DravivanIds ids, DravivanRewardInfo rewardInfo) {
    }

    public void onRewardedVideoAdClicked(String placementId) {
    }

    public void onRewardedVideoAdClicked(DravivanIds ids) {
    }

    public void onRewardedVideoAdClosed(String placementId) {
    }

    public void onRewardedVideoAdClosed(DravivanIds ids) {
    }

    /**
     * The skip and end-card hooks use the onRewardedAd or onRewardedEnd prefix instead of
     * onRewardedVideoAd, so an override must match this exact spelling.
     */
    public void onRewardedAdSkip(String placementId) {
    }

    public void onRewardedAdSkip(DravivanIds ids) {
    }

    public void onRewardedEndCardShow(DravivanIds ids) {
    }
}
