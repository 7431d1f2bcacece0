/*
 * Adapts an AdSurge rewarded ad to ironSource's custom rewarded-video adapter. loadAd builds a
 * RewardedAd from the placement id and mute setting in AdData and registers this object as its
 * listener, and showAd plays it only when isAdAvailable agrees. AdSurge callbacks are forwarded to
 * the ironSource listener stored by the latest loadAd or showAd call. mIsAdLoaded is set on a
 * successful load and cleared on dismissal or destroyAd, and each callback returns early once
 * destroyAd has cleared the listener. Adapter-side failures use code 1002 for a missing unit id,
 * 1001 for not ready and 1000 for AdSurge errors or no fill.
 */
package com.ironsource.adapters.custom.adsurge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.rewarded.RewardItem;
import com.adsurge.adn.ads.rewarded.RewardedAd;
import com.adsurge.adn.ads.rewarded.RewardedAdListener;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class AdSurgeCustomRewardedVideo extends
        BaseRewardedVideo<AdSurgeCustomAdapter> implements RewardedAdListener {
    private static final String TAG = "AdSurgeCustomRewardedVideo";

    // 激励视频广告实例
    private RewardedAd mRewardedAd;
    // 广告状态标记（是否加载成功且可展示）
    private boolean mIsAdLoaded = false;
    // 激励广告生命周期监听器
    private RewardedVideoAdListener mListener;

    public AdSurgeCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    // 加载激励广告（适配 ironSource 规范）
    @Override
    public void loadAd(AdData adData, Context context, RewardedVideoAdListener listener) {
        Log.i(TAG, "loadAd called");
        // Stored before validation so the missing-id failure below can be reported through it.
        mListener = listener;
        // 解析广告 ID
        String adUnitId = AdapterUtils.getPlacementId(adData);
        // An empty id fails at once as NO_FILL with code 1002 and no RewardedAd is created, so
        // mRewardedAd is left unchanged.
        if (AdapterUtils.isInvalidParameter(adUnitId)) {
            Log.e(TAG, "loadRewardedAd: adUnitId ID is empty");
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1002, "adUnitId is required");
            return;
        }
        // 解析静音配置
        AdConfig.SoundState soundState = AdapterUtils.getMuteState(adData);
        // Each valid load replaces mRewardedAd with a new instance; the config carries only the
        // mute state.
        mRewardedAd = new RewardedAd(context, adUnitId);
        AdConfig config = new AdConfig.Builder()
                .mute(soundState)
                .build();
        mRewardedAd.loadAd(config, this);
    }

    // 检查广告可用性（适配 ironSource 规范）
    @Override
    public boolean isAdAvailable(AdData adData) {
        Log.i(TAG, "isAdAvailable called");
        // All three must hold: the flag blocks reuse after dismissal, the null check covers an ad
        // never loaded or destroyed, and isValid is asked of the AdSurge object last.
        return mIsAdLoaded && mRewardedAd != null && mRewardedAd.isValid();
    }

    // 展示激励广告（适配 ironSource 规范）
    @Override
    public void showAd(AdData adData, Activity activity, RewardedVideoAdListener listener) {
        Log.i(TAG, "showAd called");
        // The show listener replaces the load listener, so later callbacks go to the one passed
        // here.
        mListener = listener;
        if (!isAdAvailable(adData)) {
            Log.e(TAG, "showAd: No rewarded ads available");
            mListener.onAdShowFailed(1001, "Ad not ready");
            return;
        }
        // 展示广告
        mRewardedAd.showAd(activity);
    }

    // 销毁广告（适配 ironSource 规范，无 activity 参数）
    @Override
    public void destroyAd(AdData adData) {
        Log.i(TAG, "destroyAd called");
        // Only drops references and resets state; nothing is called on the RewardedAd, and
        // callbacks that still arrive hit the null-listener check and are ignored.
        mRewardedAd = null;
        mIsAdLoaded = false;
        mListener = null;
    }

    // ================= AdSurge 广告事件转发 =================
    @Override
    public void onAdLoaded(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdLoaded: listener is null, ad destroyed");
            return;
        }
        // 判断广告是否成功加载（无填充则 ad 为 null）
        boolean isLoadSuccess = ad != null;
        if (isLoadSuccess) {
            Log.i(TAG, "onAdLoaded: AdSurge rewarded load success：" + ad);
            mIsAdLoaded = true;
            mListener.onAdLoadSuccess();
        } else {
            Log.e(TAG, "onAdLoaded:  AdSurge rewarded video load error（NO FILL）");
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1000, "no filled");
        }
    }

    @Override
    public void onAdFailed(AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdFailed: listener is null, ad destroyed");
            return;
        }
        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMsg();
        Log.e(TAG, "onAdFailed: AdSurge rewarded error | code: " + errorCode + ", msg: " + errorMsg);
        // The error type is mapped from AdSurge's code by AdapterUtils, but the numeric code
        // passed on here is always 1000; the original code appears only in the log.
        mListener.onAdLoadFailed(AdapterUtils.getAdapterErrorType(errorCode), 1000, errorMsg);
    }

    @Override
    public void onAdShowFailed(AdSurgeAd ad, AdSurgeAdError adError) {
        if (mListener == null) {
            Log.w(TAG, "onAdShowFailed: listener is null, ad destroyed");
            return;
        }
        int errorCode = adError.getErrorCode();
        String errorMsg = adError.getErrorMsg();
        Log.e(TAG, "onAdShowFailed: AdSurge rewarded video error | code: " + errorCode + ", msg: " + errorMsg);
        // A show failure leaves mIsAdLoaded set, so availability then rests on
        // mRewardedAd.isValid().
        mListener.onAdShowFailed(1000, errorMsg);
    }

    @Override
    public void onAdImpression(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdImpression: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdImpression: AdSurge rewarded video displayed");
        // An AdSurge impression is reported to ironSource as the ad opening.
        mListener.onAdOpened();
    }

    @Override
    public void onAdClicked(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdClicked: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdClicked: AdSurge rewarded video clicked");
        mListener.onAdClicked();
    }

    @Override
    public void onAdDismissed(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdDismissed: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdDismissed: AdSurge rewarded video closed");
        // Cleared on dismissal so isAdAvailable does not offer the same ad again.
        mIsAdLoaded = false;
        mListener.onAdClosed();
    }

    @Override
    public void onUserEarnedReward(AdSurgeAd ad, RewardItem rewardItem) {
        if (mListener == null) {
            Log.w(TAG, "onUserEarnedReward: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdRewarded: AdSurge rewarded video user earned reward, amount: "
                + rewardItem.getAmount() + ", type: " + rewardItem.getType());
        // The reward amount and type are only logged; onAdRewarded takes no arguments.
        mListener.onAdRewarded();
    }
}
