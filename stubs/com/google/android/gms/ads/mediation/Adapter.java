// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), mediation API: only the members the project calls.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import com.google.android.gms.ads.VersionInfo;
import java.util.List;

/** Base of a custom-event adapter; the host creates it by class name and calls these. */
public abstract class Adapter {
    public abstract void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> configurations);
    public abstract VersionInfo getSDKVersionInfo();
    public abstract VersionInfo getVersionInfo();
    public abstract void loadBannerAd(MediationBannerAdConfiguration configuration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback);
    public abstract void loadInterstitialAd(MediationInterstitialAdConfiguration configuration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback);
    public abstract void loadRewardedAd(MediationRewardedAdConfiguration configuration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback);
    public abstract void loadNativeAd(MediationNativeAdConfiguration configuration, MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback);
}
