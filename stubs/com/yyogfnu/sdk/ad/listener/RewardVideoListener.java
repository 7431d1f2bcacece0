// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.listener;

import com.yyogfnu.sdk.ad.video.AdRewardVideo;
import com.yyogfnu.sdk.core.others.Error;

public interface RewardVideoListener {
    void onRewardVideoLoadSuccess(AdRewardVideo ad);

    void onRewardVideoLoadFail(AdRewardVideo ad, Error error);

    void onRewardVideoPresentSuccess(AdRewardVideo ad);

    void onRewardVideoPresentFail(AdRewardVideo ad, Error error);

    void onRewardVideoClick(AdRewardVideo ad);

    void onRewardVideoDidPlayComplete(AdRewardVideo ad);

    void onRewardVideoDismiss(AdRewardVideo ad);
}
