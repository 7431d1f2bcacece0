// Stand-in for ironSource / LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.ironsource.mediationsdk.ads.nativead;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface LevelPlayNativeAdListener {
    void onAdLoaded(LevelPlayNativeAd ad, AdInfo adInfo);

    void onAdLoadFailed(LevelPlayNativeAd ad, IronSourceError error);

    void onAdImpression(LevelPlayNativeAd ad, AdInfo adInfo);

    void onAdClicked(LevelPlayNativeAd ad, AdInfo adInfo);
}
