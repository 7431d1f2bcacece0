// Stand-in for ironSource / LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.ironsource.mediationsdk.adunit.adapter;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

/**
 * Adapters override loadAd and showAd in one of two forms (Activity or Context for load, with or without
 * the Activity for show). The host calls loadAd(adData, activity, l) and showAd(adData, activity, l);
 * unless overridden, those hand on to the other form.
 */
public abstract class BaseRewardedVideo<T extends BaseAdapter> {
    public BaseRewardedVideo(NetworkSettings networkSettings) {
    }

    public void loadAd(AdData adData, Activity activity, RewardedVideoAdListener listener) {
        loadAd(adData, (Context) activity, listener);
    }

    public void loadAd(AdData adData, Context context, RewardedVideoAdListener listener) {
    }

    public void showAd(AdData adData, Activity activity, RewardedVideoAdListener listener) {
        showAd(adData, listener);
    }

    public void showAd(AdData adData, RewardedVideoAdListener listener) {
    }

    public abstract boolean isAdAvailable(AdData adData);

    public void destroyAd(AdData adData) {
    }
}
