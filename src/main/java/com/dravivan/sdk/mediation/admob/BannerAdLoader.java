/*
 * Loads an SDK banner for an AdMob mediation request and exposes it to AdMob as a
 * MediationBannerAd. loadAd builds local extras and options from the AdMob configuration, creates
 * the BannerAd, and attaches a listener before loading. The listener keeps the
 * MediationBannerAdCallback returned by AdMob's onSuccess. That field both marks that AdMob was
 * told of a load and routes later click, impression and close events. Listener steps also log and
 * send an adapter event report, adding the text "admobLister is null" when AdMob has no callback
 * to notify.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.dravivan.sdk.ad.banner.BannerAd;
import com.dravivan.sdk.ad.banner.BannerAdListener;
import com.dravivan.sdk.ad.banner.BannerAdOptions;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.ZDravivanAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for zDravivan SDK Banner Ad.
 */

public class BannerAdLoader implements MediationBannerAd {

    private static final String TAG = "AdmobAdapter";
    private final MediationBannerAdConfiguration mediationBannerAdConfiguration;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback;
    /**
     * Null until loadAd creates the BannerAd; getView returns it as is.
     */
    private BannerAd adView;
    
    public BannerAdLoader(MediationBannerAdConfiguration mediationBannerAdConfiguration,
                          MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        this.mediationBannerAdConfiguration = mediationBannerAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    public void loadAd() {
        try {
            Context context = mediationBannerAdConfiguration.getContext();
            // The SDK placement id is the AdMob server parameter named parameter, or empty when
            // that key is absent.
            String adPlacementId = mediationBannerAdConfiguration.getServerParameters().getString("parameter", "");
            Log.d(TAG, "[AdmobAdapter] loadBannerAd, adPlacementId = " + adPlacementId);
            Map<String, Object> localExtra = new HashMap<>();
            // Set before the mediation extras are merged, so an extra with the key source
            // overwrites admob.
            localExtra.put(Constant.KEY_AD_MEDIATION, "admob");
            Bundle mediationExtras = mediationBannerAdConfiguration.getMediationExtras();
            boolean canCloseAd = false;
            if(mediationExtras != null){
                // getBoolean defaults to false, so a missing can_close_ad key leaves the banner
                // not closeable.
                canCloseAd = mediationExtras.getBoolean(Constant.PARAMS_CAN_CLOSE_AD);
            }
            // readFromLocalExtra returns an empty map for a null Bundle, so nothing is added in
            // that case.
            localExtra.putAll(AdmobUtils.readFromLocalExtra(mediationExtras));
            BannerAdOptions options = new BannerAdOptions.Builder(adPlacementId)
                    .setCanCloseAd(canCloseAd)
                    .build();
            adView = new BannerAd(context, options);
            // Attached before loadAd is called, so events from this load reach it.
            adView.setAdListener(new ZDravivanBannerAdListener() {
                @Override
                public void onBannerAdReady(DravivanIds ids, View view) {
                    try {
                        // A refresh by the SDK is ready again; AdMob hears of the first load only.
                        if (mediationAdLoadCallback != null && bannerAdCallback == null) {
                            // The returned callback is stored in the listener's field and used for
                            // later click, impression and close events.
                            bannerAdCallback = mediationAdLoadCallback.onSuccess(BannerAdLoader.this);
                        }
                        Log.d(TAG, "[AdmobAdapter] onBannerAdReady, placementId = " + ids.getUnitId());
                        // This status checks the load callback, while the nested listener's
                        // handlers check bannerAdCallback.
                        String admobStatus = mediationAdLoadCallback == null ? " admobLister is null" : "";
                        ZDravivanAds.adapterEventReport("adapter_load_success", AdmobUtils.getAdTypeDes(1, ids.getUnitId(), admobStatus));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onBannerAdFailed(DravivanIds ids, ComponentError error) {
                    try {
                        // AdMob is told of a failure only if no load has succeeded yet. After the
                        // first ready event, a failed refresh is only logged and reported.
                        if (mediationAdLoadCallback != null && bannerAdCallback == null) {
                            mediationAdLoadCallback.onFailure(AdmobUtils.createAdError(error));
                        }
                        Log.d(TAG, "[AdmobAdapter] onBannerAdFailed, placementId = " + ids.getUnitId() + "  error = " + error);
                        String admobStatus = mediationAdLoadCallback == null ? " admobLister is null" : "";
                        ZDravivanAds.adapterEventReport("adapter_load_failed", AdmobUtils.getAdTypeDes(1, ids.getUnitId(), admobStatus + error));
                    } catch (Exception e) {
                    }
                }

            });
            adView.setLocalExtra(localExtra);
            adView.loadAd();
            // The load event is reported after loadAd returns. Any exception during setup is
            // swallowed, and no AdMob callback is made from this method.
            ZDravivanAds.adapterEventReport("adapter_load", AdmobUtils.getAdTypeDes(1, adPlacementId));
        } catch (Exception e) {
        }
    }

    @Override
    public View getView() {
        return adView;
    }


    private static class ZDravivanBannerAdListener extends BannerAdListener {
        /**
         * Set in onBannerAdReady on the first success and never cleared. While it is null, events
         * only log and report.
         */
        protected MediationBannerAdCallback bannerAdCallback;

        @Override
        public void onBannerAdClicked(DravivanIds ids) {
            try {
                if (bannerAdCallback != null) {
                    // A click reaches AdMob as three calls in order: click, opened, left
                    // application.
                    bannerAdCallback.reportAdClicked();
                    bannerAdCallback.onAdOpened();
                    bannerAdCallback.onAdLeftApplication();
                }
                Log.d(TAG, "[AdmobAdapter] onBannerAdClicked, placementId = " + ids.getUnitId());
                String admobStatus = bannerAdCallback == null ? " admobLister is null" : "";
                ZDravivanAds.adapterEventReport("adapter_click", AdmobUtils.getAdTypeDes(1, ids.getUnitId(), admobStatus));
            } catch (Exception e) {
            }
        }

        @Override
        public void onBannerAdShow(DravivanIds ids) {
            try {
                if (bannerAdCallback != null) {
                    // AdMob counts an impression only once bannerAdCallback exists.
                    bannerAdCallback.reportAdImpression();
                }
                Log.d(TAG, "[AdmobAdapter] onBannerAdShow, placementId = " + ids.getUnitId());
                String admobStatus = bannerAdCallback == null ? " admobLister is null" : "";
                ZDravivanAds.adapterEventReport("adapter_imp", AdmobUtils.getAdTypeDes(1, ids.getUnitId(), admobStatus));
            } catch (Exception e) {
            }
        }

        @Override
        public void onBannerAdShowFailed(DravivanIds ids, ComponentError error) {
            try {
                // Show failures are never passed to AdMob; they are only logged and reported.
                Log.d(TAG, "[AdmobAdapter] onBannerAdShowFailed, placementId = " + ids.getUnitId() + " error=" + error);
                ZDravivanAds.adapterEventReport("adapter_show_failed", AdmobUtils.getAdTypeDes(1, ids.getUnitId(), error.toString()));
            } catch (Exception e) {
            }
        }

        @Override
        public void onBannerAdClosed(DravivanIds ids) {
            // Unlike the other handlers, this one has no try block and sends no event report.
            Log.d(TAG, "[AdmobAdapter] onBannerAdClosed, placementId = " + ids.getUnitId());
            if(bannerAdCallback != null){
                bannerAdCallback.onAdClosed();
            }
        }
    }
}
