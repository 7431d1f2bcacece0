// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.callbacks;

import com.zmaticoo.sdk.ads.rewardads.DravivanRewardInfo;
import com.zmaticoo.sdk.base.common.DravivanIds;

public interface RewardVideoCallback extends AdCallback {
    void onAdReward(DravivanIds ids, DravivanRewardInfo reward);
    void onAdSkip(DravivanIds ids);
    void onEndCardShow(DravivanIds ids);
    void onVideoComplete(DravivanIds ids);
}
