// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), mediation API: only the members the project calls.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback {
    void reportAdClicked();
    void reportAdImpression();
    void onAdLeftApplication();
    void onVideoPlay();
    void onVideoPause();
    void onVideoComplete();
    void onVideoMute();
    void onVideoUnmute();
}
