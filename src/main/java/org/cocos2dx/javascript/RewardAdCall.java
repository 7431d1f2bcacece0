/*
 * Connects an AppLovin MAX rewarded ad to the Cocos JavaScript layer. It loads the ad, shows it on
 * request and reports start, readiness, failure and whether a reward was earned by passing
 * window.iOSSendMsg scripts to the activity. The loadState and needToShowVideo fields link
 * showVideo to the load callbacks, so a show requested before the ad is ready is remembered and
 * played from onAdLoaded. Failed loads and displays retry through reloadVideoAd, whose counter is
 * reset by a successful load.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public class RewardAdCall implements MaxRewardedAdListener{
    private static String TAG = "#yjr-RewardAd:";

    private MaxRewardedAd rewardedAd;
    /**
     * 0 means no load in flight (set after a failure), 1 means a load was requested, 2 means
     * loaded; the constructor leaves it at 1, so showVideo starts no load of its own until a
     * failure sets 0.
     */
    private int loadState;
    private AppActivity appActivity;
    private int retryAttempt;
    // 视频加载失败后，最多预加载3次
    public int reloadVideoCount = 0;
    /**
     * Set when a show was requested while the ad was not ready, so onAdLoaded plays the ad as soon
     * as it arrives.
     */
    private boolean needToShowVideo = false;
    /**
     * Cleared before every show and set only by onUserRewarded, so onAdHidden can tell a completed
     * view from a skipped one.
     */
    private boolean isReward = false;

    public RewardAdCall(AppActivity activity, MaxRewardedAd rewardedAd){
        loadState = 0;
        this.rewardedAd = rewardedAd;
        appActivity = activity;
        loadState = 1;
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.i(TAG,"激励视频开始");
        // Clearing the flag here stops a later load from auto-playing a second ad.
        needToShowVideo = false;
        appActivity.cocosCallback("window.iOSSendMsg('rewardVideoSuccess');");

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.i(TAG,"激励视频完成");
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Log.i(TAG,"激励视频可以获得奖励");
        isReward = true;
        AppActivity.sendUserActivation();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        reloadVideoCount = 0;
        String name = ad.getNetworkName();
        Log.i(TAG,"激励视频加载完成 net=" + name + ",needToShowVideo=" + needToShowVideo);
        retryAttempt = 0;
        loadState = 2;
        // 加载完成自动播放
        if (needToShowVideo){
            isReward = false;
            rewardedAd.showAd(); // 加载完成自动播放
        }
    }

    public void showVideo(){
        Log.i(TAG,"点击展示视频");
        if (rewardedAd.isReady()){
            // 已经准备好直接播放
            needToShowVideo = false;
            isReward = false;
            rewardedAd.showAd();

        }else{
            appActivity.cocosCallback("window.iOSSendMsg('adNotReady');");
            // 未准备好需要重新加载。
            Log.i(TAG,"视频未准备好 state = " + loadState);
            // When loadState is 1 a load is already pending, and its onAdLoaded will play the ad
            // because needToShowVideo is set below.
            if (loadState == 0){
                loadVideoAd();
            }
            needToShowVideo = true;
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.i(TAG, "onAdDisplayed");
        String pid = "appLovin";
        String ad_source = ad.getNetworkName();
        String adFormat = ad.getFormat().getLabel();
        String adUnitId = ad.getAdUnitId();
        String currency = "USD";
        Bundle params = new Bundle();
        params.putString("ad_platform",pid); // #此广告的聚合平台，例如Admob，Max聚合sdk就写applovin
        params.putString("ad_source",ad_source); //#实际广告来源(也就是具体的广告平台网络名称)

        params.putString("ad_format",adFormat); // 广告类型：Banner、Interstitial、Rewarded
         params.putString("ad_unit_name",adUnitId); //#广告位Id
        params.putString("currency",currency);//#货币 (统一为美金USD)
        params.putDouble("value",ad.getRevenue());//#广告价值

        AppActivity.ad_impression_event(params);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.i(TAG, "视频广告隐藏" + isReward);
        // The next ad starts loading before the result is reported, so a following showVideo can
        // find it ready.
        this.loadVideoAd();

        if (isReward){
            appActivity.cocosCallback("window.iOSSendMsg('adCompleted');");

        }else {
            appActivity.cocosCallback("window.iOSSendMsg('adSkipped');");
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        String name = ad.getNetworkName();
        String format = ad.getFormat().getLabel();
        // For example, network "AppLovin" with format "Rewarded" gives
        // "ClickAd_AppLovin_Rewarded".
        String code =  "ClickAd_" + name + "_" + format;
        Log.i(TAG, "点击激励视频：" + code);
        AppActivity.sendMsg(code,null);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        Log.i(TAG,"视频广告展示失败 错误码" + error.getCode() + " net=" + error.getMessage());
        appActivity.cocosCallback("window.iOSSendMsg('adsVideoFail');");
        // 重试加载
        loadState = 0;
        reloadVideoAd();
        // A failed load cancels any pending show, while a failed display below keeps it, so the
        // retried ad plays as soon as it loads.
        needToShowVideo = false;

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.i(TAG,"onAdDisplayFailed：错误码" + error.getCode() + " net=" + error.getMessage());
        loadState = 0;
        reloadVideoAd();
        needToShowVideo = true;
    }

    public void loadVideoAd(){
        Log.i(TAG, "加载激励视频");
        rewardedAd.loadAd();
        loadState = 1;
    }

    public  void reloadVideoAd(){

        // The count rises before the check, so calls one to three load and later calls do nothing
        // until onAdLoaded resets it to 0.
        reloadVideoCount++;
        Log.i(TAG,"预加载激励视频:"+ reloadVideoCount);
        if (reloadVideoCount < 4){
            this.loadVideoAd();
        }
    }


}
