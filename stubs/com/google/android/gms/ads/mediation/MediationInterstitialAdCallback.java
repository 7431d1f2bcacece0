// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), mediation API: only the members the project calls.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError error);
}
