/*
 * Google Mobile Ads mediation adapter that connects the SDK to AdMob. initialize first copies
 * AdMob's child-directed setting into the SDK's COPPA flag, then starts the SDK through
 * ZDravivanInitManager and reports the outcome to AdMob. Each load method runs the same init and,
 * on success, hands its configuration and AdMob callback to a format-specific loader. On init
 * failure it fails the load with an AdError carrying the init error text. Version queries report
 * the SDK's version string parsed into a major, minor and micro triple.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.dravivan.sdk.core.InitCallback;
import com.dravivan.sdk.core.DravivanAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.List;

public class AdmobAdapter extends Adapter {
    static final String ADAPTER_PLAT = "admob";

    private static final String TAG = "AdmobAdapter";

    @Override
    public void initialize(Context context, final InitializationCompleteCallback initializationCompleteCallback,
                           List<MediationConfiguration> list) {
        // Called before init, so the COPPA flag is already set when the SDK is started.
        configureCoppaPrivacy(context);
        ZDravivanInitManager.getInstance().init(context, new InitCallback() {
            @Override
            public void onSuccess() {
                // AdMob hears of success only once the SDK reports it through the init callback.
                initializationCompleteCallback.onInitializationSucceeded();
            }

            @Override
            public void onError(ComponentError error) {
                // A null error still fails initialization, with an empty message.
                String errorMsg = error != null ? error.getMessage() : "";
                initializationCompleteCallback.onInitializationFailed(errorMsg);
            }
        });
    }

    protected void configureCoppaPrivacy(Context context) {
        // Any exception, from AdMob or from the SDK, is swallowed, so initialization goes on
        // without the flag.
        try {
            // Reads AdMob's global RequestConfiguration, so the value is whatever the app set
            // through MobileAds before this adapter ran.
            int childDirectedTag = MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment();
            // Only TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE maps to 1. Both FALSE and UNSPECIFIED
            // become 0, so an app that never set the tag is treated as not child-directed.
            boolean isTaggedForChildDirected = childDirectedTag == RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE;
            Log.d(TAG, "[AdmobAdapter] isTaggedForChildDirected = " + isTaggedForChildDirected);
            DravivanAds.setCoppa(context, isTaggedForChildDirected ? 1 : 0);
        } catch (Exception e) {
        }
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        String zmaticooVersion = DravivanAds.getSDKVersion();
        // split takes a regex, hence the escaped dot. Only the first three parts are used: a
        // four-part version a.b.c.d gives VersionInfo(a, b, c), while a two-part version falls
        // through to 0.0.0.
        String[] versionSplit = zmaticooVersion.split("\\.");
        if (versionSplit.length >= 3) {
            int major = Integer.parseInt(versionSplit[0]);
            int minor = Integer.parseInt(versionSplit[1]);
            int micro = Integer.parseInt(versionSplit[2]);
            return new VersionInfo(major, minor, micro);
        }
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        // The adapter reports the SDK's own version triple as its version.
        return getSDKVersionInfo();
    }

    @Override
    public void loadBannerAd(
            final MediationBannerAdConfiguration mediationBannerAdConfiguration,
            MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
                    mediationAdLoadCallback) {
        final Context context = mediationBannerAdConfiguration.getContext();
        final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback
                = mediationAdLoadCallback;
        // Each load calls init again and creates the loader only in onSuccess, so no ad request
        // starts before the SDK reports that it is ready.
        ZDravivanInitManager.getInstance().init(context, new InitCallback() {
            @Override
            public void onSuccess() {
                // The loader keeps the configuration and the AdMob callback, and reports the load
                // result to AdMob itself.
                BannerAdLoader loader = new BannerAdLoader(mediationBannerAdConfiguration, callback);
                loader.loadAd();
            }

            @Override
            public void onError(ComponentError error) {
                String errorMsg = error != null ? error.getMessage() : "";
                // Init failure becomes a load failure with code 0 in the adapter's error domain. A
                // null error leaves the message suffix empty.
                callback.onFailure(AdmobUtils.createAdError("zDravivan init failed, errorMsg = " + errorMsg));
            }
        });
    }

    @Override
    public void loadInterstitialAd(
            final MediationInterstitialAdConfiguration adConfiguration,
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
                    mediationAdLoadCallback) {
        final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback
                = mediationAdLoadCallback;
        Context context = adConfiguration.getContext();
        ZDravivanInitManager.getInstance().init(context, new InitCallback() {
            @Override
            public void onSuccess() {
                // Same init-then-load path as banners, with the interstitial loader.
                InterstitialAdLoader loader = new InterstitialAdLoader(adConfiguration, callback);
                loader.loadAd();
            }

            @Override
            public void onError(ComponentError error) {
                String errorMsg = error != null ? error.getMessage() : "";
                callback.onFailure(AdmobUtils.createAdError("zDravivan init failed, errorMsg = " + errorMsg));
            }
        });
    }

    @Override
    public void loadRewardedAd(
            final MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
                    mediationAdLoadCallback) {
        final Context context = mediationRewardedAdConfiguration.getContext();
        final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback
                = mediationAdLoadCallback;
        ZDravivanInitManager.getInstance().init(context, new InitCallback() {
            @Override
            public void onSuccess() {
                // Same init-then-load path, with the rewarded loader.
                RewardedAdLoader loader = new RewardedAdLoader(mediationRewardedAdConfiguration, callback);
                loader.loadAd();
            }

            @Override
            public void onError(ComponentError error) {
                String errorMsg = error != null ? error.getMessage() : "";
                callback.onFailure(AdmobUtils.createAdError("zDravivan init failed, errorMsg = " + errorMsg));
            }
        });
    }

    @Override
    public void loadNativeAd(
            final MediationNativeAdConfiguration mediationNativeAdConfiguration,
            MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
                    mediationAdLoadCallback) {
        final Context context = mediationNativeAdConfiguration.getContext();
        final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback
                = mediationAdLoadCallback;
        ZDravivanInitManager.getInstance().init(context, new InitCallback() {
            @Override
            public void onSuccess() {
                // Same init-then-load path, with the native loader and a UnifiedNativeAdMapper
                // result.
                NativeAdLoader loader = new NativeAdLoader(mediationNativeAdConfiguration, callback);
                loader.loadAd();
            }

            @Override
            public void onError(ComponentError error) {
                String errorMsg = error != null ? error.getMessage() : "";
                callback.onFailure(AdmobUtils.createAdError("zDravivan init failed, errorMsg = " + errorMsg));
            }
        });
    }
}
