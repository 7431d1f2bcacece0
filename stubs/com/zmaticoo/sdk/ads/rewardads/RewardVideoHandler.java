// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.rewardads;

import com.zmaticoo.sdk.ads.FullScreenAdManager;
import com.zmaticoo.sdk.callbacks.RewardVideoCallback;

/** One rewarded placement's handler; DravivanSDKManager keeps one per placement id. */
public class RewardVideoHandler {
    public final FullScreenAdManager<RewardVideoCallback> adManager;

    public RewardVideoHandler(String placementId) {
        adManager = new FullScreenAdManager<>(placementId);
    }
}
