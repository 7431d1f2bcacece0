/*
 * Connects a Google Mobile Ads mediation interstitial request to the ad SDK's static
 * InterstitialAd calls, keyed by a placement id read from the server parameters. loadAd builds a
 * listener, registers it for the placement and starts the load. The listener passes the SDK's load
 * success or failure to the mediation load callback. On success it keeps the per-ad callback
 * returned by onSuccess, so later display, display-failure, click and close events reach it.
 * showAd is meant to follow a successful load and registers the same listener again before
 * showing. Most steps also send an analytics event through adapterEventReport.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.dravivan.sdk.ad.interstitial.InterstitialAd;
import com.dravivan.sdk.ad.interstitial.InterstitialAdListener;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.ZDravivanAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdLoader implements MediationInterstitialAd {

    private static final String TAG = "AdmobAdapter";

    private final MediationInterstitialAdConfiguration adConfiguration;
    /**
     * Mediation load callback. onSuccess gives back the per-ad callback kept by the listener, and
     * onFailure ends the request; every use checks it for null.
     */
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> adLoadCallback;
    /**
     * Created in loadAd and reused by showAd, so showAd depends on loadAd having run first.
     */
    private ZDravivanInterstitialAdListener interstitialAdListener;

    /**
     * Placement id shared by loadAd and showAd for both the listener registration and the SDK
     * calls.
     */
    private String adPlacementId;

    public InterstitialAdLoader(MediationInterstitialAdConfiguration adConfiguration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> adLoadCallback) {
        this.adConfiguration = adConfiguration;
        this.adLoadCallback = adLoadCallback;
    }

    public void loadAd() {
        Bundle serverParameters = adConfiguration.getServerParameters();
        final Bundle mediationExtras = adConfiguration.getMediationExtras();

        // When the "parameter" key is absent the default empty string is used, and that empty id
        // is still passed to the SDK unchanged.
        adPlacementId = serverParameters.getString("parameter", "");
        // Report failures are caught here so analytics can never stop the load.
        try {
            //adapter_load
            ZDravivanAds.adapterEventReport("adapter_load",
                    AdmobUtils.getAdTypeDes(2,adPlacementId));
        }catch (Exception e){}
        Log.d(TAG, "[AdmobAdapter] loadAd, adPlacementId = " + adPlacementId);

        // Anonymous subclass, so the result handlers can reach adLoadCallback and this loader
        // through InterstitialAdLoader.this.
        interstitialAdListener = new ZDravivanInterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(DravivanIds adId) {
                super.onAdLoadSuccess(adId);
                Log.d(TAG, "[AdmobAdapter] onAdLoadSuccess, placementId = " + adId.getUnitId());

                try {
                    //adapter_load_success
                    String des = adLoadCallback != null ? "" : " admobLoadLister is null";
                    ZDravivanAds.adapterEventReport("adapter_load_success",
                            AdmobUtils.getAdTypeDes(2,adId.getUnitId(),des));
                }catch (Exception ex){}
                if (adLoadCallback != null) {
                    // Storing the returned per-ad callback in the listener is what lets
                    // onAdDisplayed, onAdClicked and onAdClosed forward events later; with no load
                    // callback it stays null and those events are only reported.
                    this.currentCallback = adLoadCallback.onSuccess(InterstitialAdLoader.this);
                }
            }

            @Override
            public void onAdLoadFailed(DravivanIds adId, ComponentError error) {
                super.onAdLoadFailed(adId, error);
                Log.d(TAG, "[AdmobAdapter] onAdLoadFailed, placementId = " + adId.getUnitId() + " error = " + error);

                try {
                    //adapter_load_failed
                    String des = adLoadCallback != null ? "" : " admobLoadLister is null";
                    ZDravivanAds.adapterEventReport("adapter_load_failed",
                            AdmobUtils.getAdTypeDes(2,adId.getUnitId(),des+error));
                }catch (Exception ex){}
                if (adLoadCallback != null) {
                    // Here the mediation error is built from the message text of the SDK error.
                    adLoadCallback.onFailure(AdmobUtils.createAdError(error.getMessage()));
                }
            }
        };

        // "source" is put before putAll, so a "source" entry in the local extras replaces "admob".
        Map<String, Object> extras = new HashMap<>();
        extras.put("source", "admob");
        extras.putAll(AdmobUtils.readFromLocalExtra(mediationExtras));
        // The listener is set before loadAd so the load result for this placement reaches it.
        InterstitialAd.setAdListener(adPlacementId, interstitialAdListener);
        InterstitialAd.loadAd(adPlacementId, extras);
    }

    @Override
    public void showAd(Context context) {
        Log.d(TAG, "[AdmobAdapter] showAd, adPlacementId = " + adPlacementId);

        try {
            //adapter_show
            ZDravivanAds.adapterEventReport("adapter_show",
                    AdmobUtils.getAdTypeDes(2,adPlacementId));
        }catch (Exception e){}

        // Setting it again right before showing makes sure show events for this placement go to
        // the listener holding the callback from onSuccess.
        InterstitialAd.setAdListener(adPlacementId, interstitialAdListener);
        InterstitialAd.showAd(adPlacementId);
    }

    /***************************************************************************************************
     * Listener
     ***************************************************************************************************/

    private static class ZDravivanInterstitialAdListener extends InterstitialAdListener {

        /**
         * Set by the anonymous subclass on load success and null until then, so each handler below
         * checks it before forwarding.
         */
        protected MediationInterstitialAdCallback currentCallback;

        @Override
        public void onAdDisplayed(DravivanIds adId) {
            super.onAdDisplayed(adId);

            //adapter_imp
            String des = currentCallback != null ? "" : " admobLister is null";
            // The event is reported even without a callback; des then marks the report with "
            // admobLister is null".
            ZDravivanAds.adapterEventReport("adapter_imp",
                    AdmobUtils.getAdTypeDes(2,adId.getUnitId(),des));

            try{
                if (currentCallback != null) {
                    // A single display event is forwarded to mediation as both opened and an
                    // impression, in that order.
                    currentCallback.onAdOpened();
                    currentCallback.reportAdImpression();
                }
            }catch (Throwable e){}
        }

        @Override
        public void onAdDisplayFailed(DravivanIds adId, ComponentError error) {
            super.onAdDisplayFailed(adId, error);

            //adapter_show_failed
            String des = currentCallback != null ? "" : " admobLister is null";
            ZDravivanAds.adapterEventReport("adapter_show_failed",
                    AdmobUtils.getAdTypeDes(2,adId.getUnitId(),des+error));

            try{
                if (currentCallback != null) {
                    // Unlike the load failure, this builds the mediation error from the whole
                    // ComponentError object.
                    currentCallback.onAdFailedToShow(AdmobUtils.createAdError(error));
                }
            }catch (Throwable e){}
        }

        @Override
        public void onAdClicked(DravivanIds adId) {
            super.onAdClicked(adId);

            //adapter_click
            String des = currentCallback != null ? "" : " admobLister is null";
            ZDravivanAds.adapterEventReport("adapter_click",
                    AdmobUtils.getAdTypeDes(2,adId.getUnitId(),des));

            try{
                if (currentCallback != null) {
                    // A click is forwarded only as reportAdClicked; no analytics event is skipped
                    // here, since it was sent just above.
                    currentCallback.reportAdClicked();
                }
            }catch (Throwable e){}
        }

        @Override
        public void onAdClosed(DravivanIds adId) {
            super.onAdClosed(adId);
            try{
                if (currentCallback != null) {
                    // Close sends no analytics event and is only forwarded to the mediation
                    // callback.
                    currentCallback.onAdClosed();
                }
            }catch (Throwable e){}
        }
    }
}
