/*
 * Loads a native ad from the ad SDK for a Google Mobile Ads mediation request and returns it as a
 * UnifiedNativeAdMapper. loadAd reads the placement id and the mute preference, builds native
 * options with extras tagged as source "admob", and starts a loader whose listener handles the
 * results. When an ad arrives, a mapper is built around it. The mediation callback receives that
 * mapper only when the mapper reports onSuccess. The callback returned then is stored on the
 * mapper, so later clicks and impressions can be forwarded. Load failures and mapping failures go
 * to callback.onFailure, and each stage also sends an analytics event.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.zmaticoo.sdk.ads.nativead.NativeAd;
import com.zmaticoo.sdk.ads.nativead.NativeAdListener;
import com.zmaticoo.sdk.ads.nativead.NativeAdOptions;
import com.zmaticoo.sdk.ads.nativead.VideoOptions;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.ZDravivanAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader {

    private static final String TAG = "AdmobAdapter";

    private MediationNativeAdConfiguration nativeAdConfiguration;
    /**
     * Assigned in onAdLoaded. The click and impression handlers read it and its nativeCallback,
     * and skip forwarding while either is null.
     */
    private ZDravivanNativeAdMapper nativeAdMapper;
    /**
     * Read from the "parameter" server key; the empty string is the default when the key is
     * absent.
     */
    private String adPlacementId;
    private MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback;

    public NativeAdLoader(MediationNativeAdConfiguration nativeAdConfiguration, MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        this.nativeAdConfiguration = nativeAdConfiguration;
        this.callback = callback;
    }

    public void loadAd() {
        // An exception thrown while reading the configuration or building the loader ends loadAd
        // here without further action.
        try {
            Context context = nativeAdConfiguration.getContext();
            Bundle mediationExtras = nativeAdConfiguration.getMediationExtras();
            Bundle serverParameters = nativeAdConfiguration.getServerParameters();

            adPlacementId = serverParameters.getString("parameter", "");
            // Muted is the default when the publisher supplied no native or video options.
            boolean mute = true;
            try {
                //adapter_load
                ZDravivanAds.adapterEventReport("adapter_load",
                        AdmobUtils.getAdTypeDes(Constant.AD_TYPE_NATIVE,adPlacementId));
            }catch (Exception e){}
            Log.d(TAG, "[AdmobAdapter] loadNative, adPlacementId = " + adPlacementId);
            // Both checks are needed because either the native options or their video options may
            // be null.
            if (nativeAdConfiguration.getNativeAdOptions() != null && nativeAdConfiguration.getNativeAdOptions().getVideoOptions() != null) {
                mute = nativeAdConfiguration.getNativeAdOptions().getVideoOptions().getStartMuted();
            }

            Map<String, Object> extras = new HashMap<>();
            extras.put("source", "admob");
            // Local extras are added after "source", so they can replace the "admob" value.
            extras.putAll(AdmobUtils.readFromLocalExtra(mediationExtras));
            // Only the mute setting and the extras are carried into the SDK's native options.
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(mute).build()).setExtras(extras).build();
            // Fully qualified because the SDK class has the same simple name as this class.
            com.zmaticoo.sdk.ads.nativead.NativeAdLoader nativeLoader = new com.zmaticoo.sdk.ads.nativead.NativeAdLoader.Builder(adPlacementId).withNativeAdOptions(adOptions).withAdListener(new NativeAdListener() {
                public void onAdLoaded(DravivanIds adId, NativeAd nativeAd) {
                    try {
                        Log.d(TAG, "[AdmobAdapter] onAdLoadSuccess, placementId = " + adId.getUnitId());
                        if (callback != null) {
                            // A mapper is built only when a load callback exists. Its Callback
                            // reports the outcome of preparing the ad through onSuccess or
                            // onError.
                            nativeAdMapper = new ZDravivanNativeAdMapper(context, nativeAd, new ZDravivanNativeAdMapper.Callback() {
                                public void onSuccess() {
                                    try {
                                        // The value returned by onSuccess is the per-ad native
                                        // callback, and keeping it on the mapper is what enables
                                        // click and impression forwarding below.
                                        nativeAdMapper.nativeCallback = callback.onSuccess(nativeAdMapper);
                                        //adapter_load_success
                                        String des = callback != null ? "" : " admobLoadLister is null";
                                        ZDravivanAds.adapterEventReport("adapter_load_success",
                                                AdmobUtils.getAdTypeDes(Constant.AD_TYPE_NATIVE,adId.getUnitId(),des));
                                    }catch (Exception ex){}
                                }

                                public void onError() {
                                    if (callback != null) {
                                        // Mapping failure is reported with a fixed ComponentError
                                        // code, the same one used when building the mapper throws.
                                        callback.onFailure(AdmobUtils.createAdError(new ComponentError(20106)));
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // An exception while constructing the mapper is turned into the same load
                        // failure as onError.
                        if (callback != null) {
                            callback.onFailure(AdmobUtils.createAdError(new ComponentError(20106)));
                        }
                    }

                }

                public void onAdFailedToLoad(DravivanIds adId, ComponentError error) {
                    try {
                        Log.d(TAG, "[AdmobAdapter] onAdLoadFailed, placementId = " + adId.getUnitId() + " error = " + error);
                        //adapter_load_failed
                        String des = callback != null ? "" : " admobLoadLister is null";
                        ZDravivanAds.adapterEventReport("adapter_load_failed",
                                AdmobUtils.getAdTypeDes(Constant.AD_TYPE_NATIVE,adId.getUnitId(),des+error));
                        if (callback != null) {
                            callback.onFailure(AdmobUtils.createAdError(error));
                        }
                    }catch (Exception e){}
                }

                public void onAdClicked(DravivanIds adId) {
                    try {
                        Log.d(TAG, "[AdmobAdapter] onAdClicked, placementId = " + adId.getUnitId());
                        // Both checks guard clicks that arrive before onSuccess stored the
                        // callback, or when no mapper was created.
                        if (nativeAdMapper != null && nativeAdMapper.nativeCallback != null) {
                            nativeAdMapper.nativeCallback.reportAdClicked();
                            // One SDK click is forwarded as both a click and the user leaving the
                            // application.
                            nativeAdMapper.nativeCallback.onAdLeftApplication();
                        }

                        //adapter_click
                        ZDravivanAds.adapterEventReport("adapter_click",
                                AdmobUtils.getAdTypeDes(Constant.AD_TYPE_NATIVE,adId.getUnitId()));
                    }catch (Exception e){}
                }

                public void onAdDisplayed(DravivanIds adId) {
                    try {
                        if (nativeAdMapper != null && nativeAdMapper.nativeCallback != null) {
                            // Impressions are forwarded only once the mediation callback has been
                            // stored; the analytics event is sent either way.
                            nativeAdMapper.nativeCallback.reportAdImpression();
                        }

                        Log.d(TAG, "[AdmobAdapter] onAdDisplayed, placementId = " + adId.getUnitId());
                        //adapter_imp
                        ZDravivanAds.adapterEventReport("adapter_imp",
                                AdmobUtils.getAdTypeDes(Constant.AD_TYPE_NATIVE,adId.getUnitId()));
                    }catch (Throwable e){}
                }

                // A display failure is only logged and reported; nothing is forwarded to mediation
                // here.
                public void onAdDisplayFailed(DravivanIds adId, ComponentError error) {
                    try {
                        Log.d(TAG, "[AdmobAdapter] onAdDisplayFailed, placementId = " + adId.getUnitId() + " error=" + error.getMessage());
                        //adapter_show_failed
                        ZDravivanAds.adapterEventReport("adapter_show_failed",
                                AdmobUtils.getAdTypeDes(Constant.AD_TYPE_NATIVE,adId.getUnitId(),error.toString()));
                    }catch (Throwable e){}
                }
            }).build();

            // Starts the request; every result arrives through the listener defined above.
            nativeLoader.loadAd();

        }catch (Exception ex){

        }
    }
}
