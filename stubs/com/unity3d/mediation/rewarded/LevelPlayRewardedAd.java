// Stand-in for LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

/** Loads at once; a show reports the impression, then displayed, rewarded and closed. */
public class LevelPlayRewardedAd {
    private final String adUnitId;
    private LevelPlayRewardedAdListener listener;
    private LevelPlayImpressionDataListener impressionListener;
    private LevelPlayAdInfo loaded;

    public LevelPlayRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListener = listener;
    }

    /**
     * Succeeds on every call after one main-Looper post and never reports onAdLoadFailed, unlike
     * the real SDK, which can fail.
     */
    public void loadAd() {
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, "REWARDED", null);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = info;
            if (listener != null) listener.onAdLoaded(info);
        });
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    /**
     * The activity is ignored and nothing is shown, unlike the real SDK.
     */
    public void showAd(Activity activity) {
        LevelPlayAdInfo info = loaded;
        if (info == null) {
            if (listener != null) listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, 0, "Ad not ready"), new LevelPlayAdInfo(adUnitId, "REWARDED", null));
            return;
        }
        loaded = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            LevelPlay.notifyImpression(impressionListener, new LevelPlayImpressionData(info.getAuctionId(), adUnitId, info.getAdNetwork(), info.getPlacementName(), info.getRevenue()));
            if (listener == null) return;
            listener.onAdDisplayed(info);
            // The reward carries no name or amount here, unlike the SDK's reward.
            listener.onAdRewarded(new LevelPlayReward(), info);
            listener.onAdClosed(info);
        });
    }
}
