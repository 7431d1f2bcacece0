// Stand-in for the AdSurge ad SDK (com.adsurge.adn); only the members this project calls.
package com.adsurge.adn.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;

/** Loads at once; showing a valid ad fires impression, reward (no amount: none is configured), then dismissed. */
public class RewardedAd extends AdSurgeAd {
    private RewardedAdListener listener;

    public RewardedAd(Context context, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(AdConfig config, RewardedAdListener listener) {
        this.listener = listener;
        post(() -> {
            valid = true;
            listener.onAdLoaded(this);
        });
    }

    public void showAd(Activity activity) {
        boolean ready = valid;
        valid = false;
        post(() -> {
            if (!ready) {
                listener.onAdShowFailed(this, new AdSurgeAdError(1, "ad is not valid"));
                return;
            }
            listener.onAdImpression(this);
            listener.onUserEarnedReward(this, new RewardItem(0, ""));
            listener.onAdDismissed(this);
        });
    }
}
