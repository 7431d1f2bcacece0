// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    default void onRewardedVideoStarted(MaxAd ad) {
    }

    default void onRewardedVideoCompleted(MaxAd ad) {
    }
}
