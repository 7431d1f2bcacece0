// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.listener;

import com.yyogfnu.sdk.ad.interstitial.AdInterstitial;
import com.yyogfnu.sdk.core.others.Error;

public interface InterstitialListener {
    void onInterstitialLoadSuccess(AdInterstitial ad);

    void onInterstitialLoadFail(AdInterstitial ad, Error error);

    void onInterstitialPresentSuccess(AdInterstitial ad);

    void onInterstitialPresentFail(AdInterstitial ad, Error error);

    void onInterstitialClick(AdInterstitial ad);

    void onInterstitialDismiss(AdInterstitial ad);

    void onInterstitialApplicationWillEnterBackground(AdInterstitial ad);

    void onInterstitialDidDismissLanding(AdInterstitial ad);

    void onInterstitialDidPresentLanding(AdInterstitial ad);
}
