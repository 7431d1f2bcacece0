/*
 * Connects a Google Mobile Ads mediation rewarded request to the ad SDK's static RewardedVideoAd
 * calls, keyed by the placement id from the server parameters. loadAd builds a listener that sends
 * the load outcome to the mediation load callback, registers it for the placement, and loads with
 * extras tagged as source "admob". On success, the per-ad rewarded callback returned by onSuccess
 * is kept in the listener. The listener then forwards show, show-failure, video start, completion,
 * reward, click and close events to it. showAd registers the same listener again before showing.
 * Analytics events are sent on load, load result, show, impression, show failure and click.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.dravivan.sdk.ad.video.RewardedVideoAd;
import com.dravivan.sdk.ad.video.RewardedVideoListener;
import com.zmaticoo.sdk.ads.rewardads.DravivanRewardInfo;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.ZDravivanAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdLoader implements MediationRewardedAd {

    private static final String TAG = "AdmobAdapter";
    /**
     * Mediation load callback; onSuccess yields the per-ad rewarded callback, and it is
     * null-checked at every use.
     */
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback;
    private final MediationRewardedAdConfiguration mediationRewardedAdConfiguration;
    /**
     * Created by loadAd and registered again by showAd, so loadAd must run first.
     */
    private ZDravivanRewardedVideoListener videoListener;

    /**
     * Placement id shared by loadAd and showAd.
     */
    private String adPlacementId;

    public RewardedAdLoader(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        this.mediationRewardedAdConfiguration = mediationRewardedAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    public void loadAd() {
        Bundle serverParameters = mediationRewardedAdConfiguration.getServerParameters();

        // A missing "parameter" key gives the empty string, which is still passed to the SDK.
        adPlacementId = serverParameters.getString("parameter", "");
        // Report errors are caught so analytics cannot block the load.
        try {
            //adapter_load
            ZDravivanAds.adapterEventReport("adapter_load",
                    AdmobUtils.getAdTypeDes(3,adPlacementId));
        }catch (Exception e){}
        Log.d(TAG, "[AdmobAdapter] loadReward, adPlacementId = " + adPlacementId);

        // Anonymous subclass, so the load handlers can reach the load callback and
        // RewardedAdLoader.this.
        videoListener = new ZDravivanRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(DravivanIds adId) {
                Log.d(TAG, "[AdmobAdapter] onAdLoadSuccess, placementId = " + adId.getUnitId());

                try {
                    //adapter_load_success
                    String des = mediationAdLoadCallback != null ? "" : " admobLoadLister is null";
                    ZDravivanAds.adapterEventReport("adapter_load_success",
                            AdmobUtils.getAdTypeDes(3,adId.getUnitId(),des));
                }catch (Exception ex){}
                if (mediationAdLoadCallback != null) {
                    // Keeping the returned callback in the listener is what makes the later show,
                    // video, reward, click and close events reach mediation; it stays null if
                    // there is no load callback.
                    this.rewardedAdCallback = mediationAdLoadCallback.onSuccess(RewardedAdLoader.this);
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(DravivanIds adId, ComponentError error) {
                Log.d(TAG, "[AdmobAdapter] onAdLoadFailed, placementId = " + adId.getUnitId() + " error = " + error);

                try {
                    //adapter_load_failed
                    String des = mediationAdLoadCallback != null ? "" : " admobLoadLister is null";
                    ZDravivanAds.adapterEventReport("adapter_load_failed",
                            AdmobUtils.getAdTypeDes(3,adId.getUnitId(),des+error));
                }catch (Exception ex){}
                if (mediationAdLoadCallback != null) {
                    // The whole ComponentError is converted into the mediation error.
                    mediationAdLoadCallback.onFailure(AdmobUtils.createAdError(error));
                }

            }
        };

        // Here the listener is registered before the extras are built, but still before loadAd, so
        // the load result reaches it.
        RewardedVideoAd.setAdListener(adPlacementId, videoListener);
        Map<String, Object> extras = new HashMap<>();
        extras.put("source", "admob");
        // Extras put after "source" can replace the "admob" value.
        extras.putAll(AdmobUtils.readFromLocalExtra(mediationRewardedAdConfiguration.getMediationExtras()));
        RewardedVideoAd.loadAd(adPlacementId, extras);
    }

    @Override
    public void showAd(Context context) {
        Log.d(TAG, "[AdmobAdapter] showAd, adPlacementId = " + adPlacementId);

        try {
            //adapter_show
            ZDravivanAds.adapterEventReport("adapter_show",
                    AdmobUtils.getAdTypeDes(3,adPlacementId));
        }catch (Exception e){}

        // Registering again right before showing makes sure show events for this placement reach
        // the listener that holds the rewarded callback.
        RewardedVideoAd.setAdListener(adPlacementId, videoListener);
        RewardedVideoAd.showAd(adPlacementId);
    }

    /***************************************************************************************************
     * Listener
     ***************************************************************************************************/

    private static class ZDravivanRewardedVideoListener extends RewardedVideoListener {

        /**
         * Null until load success, so every handler below checks it before forwarding.
         */
        protected MediationRewardedAdCallback rewardedAdCallback;

        @Override
        public void onRewardedVideoAdShowed(DravivanIds adId) {
            Log.d(TAG, "[AdmobAdapter] onRewardedVideoAdShowed, adPlacementId = " + adId.getUnitId());

            //adapter_imp
            String des = rewardedAdCallback != null ? "" : " admobLister is null";
            // Sent even without a callback; des then marks the report with " admobLister is null".
            ZDravivanAds.adapterEventReport("adapter_imp",
                    AdmobUtils.getAdTypeDes(3,adId.getUnitId(),des));

            try {
                if (rewardedAdCallback != null) {
                    // A single shown event is passed to mediation as both opened and an
                    // impression, in that order.
                    rewardedAdCallback.onAdOpened();
                    rewardedAdCallback.reportAdImpression();
                }
            }catch (Throwable e){}
        }

        @Override
        public void onRewardedVideoAdShowFailed(DravivanIds adId, ComponentError error) {
            Log.d(TAG, "[AdmobAdapter] onRewardedVideoAdShowFailed, adPlacementId = " + adId.getUnitId() + " error=" + error);

            //adapter_show_failed
            String des = rewardedAdCallback != null ? "" : " admobLister is null";
            ZDravivanAds.adapterEventReport("adapter_show_failed",
                    AdmobUtils.getAdTypeDes(3,adId.getUnitId(),des+error));

            try {
                if (rewardedAdCallback != null) {
                    // The SDK error object is converted whole into the mediation show error.
                    rewardedAdCallback.onAdFailedToShow(AdmobUtils.createAdError(error));
                }
            }catch (Throwable e){}

        }

        @Override
        public void onRewardedVideoAdStarted(DravivanIds adId) {
            Log.d(TAG, "[AdmobAdapter] onRewardedVideoAdStarted, adPlacementId = " + adId.getUnitId());

            try{
                if (rewardedAdCallback != null) {
                    // Video start is forwarded without an analytics event.
                    rewardedAdCallback.onVideoStart();
                }
            }catch (Throwable e){}

        }

        @Override
        public void onRewardedVideoAdCompleted(DravivanIds adId) {
            Log.d(TAG, "[AdmobAdapter] onRewardedVideoAdCompleted, adPlacementId = " + adId.getUnitId());

            try{
                if (rewardedAdCallback != null) {
                    // Video completion is forwarded without an analytics event; reward delivery is
                    // a separate event below.
                    rewardedAdCallback.onVideoComplete();
                }
            }catch (Throwable e){}
        }

        @Override
        public void onRewardedVideoAdRewarded(DravivanIds adId, DravivanRewardInfo rewardInfo) {
            Log.d(TAG, "[AdmobAdapter] onRewardedVideoAdRewarded, adPlacementId = " + adId.getUnitId() + " rewardInfo=" + rewardInfo);
            try{
                if (rewardedAdCallback != null) {
                    // The reward is always RewardItem.DEFAULT_REWARD; the SDK's rewardInfo is only
                    // written to the log.
                    rewardedAdCallback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
                }
            }catch (Throwable e){}
        }

        @Override
        public void onRewardedVideoAdClicked(DravivanIds adId) {
            Log.d(TAG, "[AdmobAdapter] onRewardedVideoAdClicked, adPlacementId = " + adId.getUnitId());

            //adapter_click
            String des = rewardedAdCallback != null ? "" : " admobLister is null";
            ZDravivanAds.adapterEventReport("adapter_click",
                    AdmobUtils.getAdTypeDes(3,adId.getUnitId(),des));

            try{
                if (rewardedAdCallback != null) {
                    // A click is forwarded only as reportAdClicked; the analytics event was sent
                    // above.
                    rewardedAdCallback.reportAdClicked();
                }
            }catch (Throwable e){}

        }

        @Override
        public void onRewardedVideoAdClosed(DravivanIds adId) {
            Log.d(TAG, "[AdmobAdapter] onRewardedVideoAdClosed, adPlacementId = " + adId.getUnitId());
            try{
                if (rewardedAdCallback != null) {
                    // Close is forwarded without an analytics event.
                    rewardedAdCallback.onAdClosed();
                }
            }catch (Throwable e){}
        }
    }
}
