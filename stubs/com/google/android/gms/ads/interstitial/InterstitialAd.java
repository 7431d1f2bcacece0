// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): only the members the project calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandIn;

public class InterstitialAd extends StandIn.FullScreenAd {
    private InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        deliver(new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        showAd(null);
    }
}
