// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.base.common;

import android.content.Context;
import com.zmaticoo.sdk.ads.FullScreenAdManager;
import com.zmaticoo.sdk.ads.rewardads.RewardVideoHandler;
import com.zmaticoo.sdk.callbacks.AdCallback;
import java.util.HashMap;
import java.util.Map;

/** Keeps one handler per placement id, so every call for a placement reaches the same ad. */
public final class DravivanSDKManager {
    private static final Map<String, RewardVideoHandler> rewardVideoHandlers = new HashMap<>();
    private static final Map<String, FullScreenAdManager<AdCallback>> interstitials = new HashMap<>();

    private DravivanSDKManager() {}

    public static synchronized RewardVideoHandler createRewardVideoAd(Context context, String placementId) {
        RewardVideoHandler handler = rewardVideoHandlers.get(placementId);
        if (handler == null) {
            handler = new RewardVideoHandler(placementId);
            rewardVideoHandlers.put(placementId, handler);
        }
        return handler;
    }

    public static synchronized void releaseRewardVideoHandler(String placementId) {
        rewardVideoHandlers.remove(placementId);
    }

    public static synchronized FullScreenAdManager<AdCallback> createInterstitialAd(Context context, String placementId) {
        FullScreenAdManager<AdCallback> manager = interstitials.get(placementId);
        if (manager == null) {
            manager = new FullScreenAdManager<>(placementId);
            interstitials.put(placementId, manager);
        }
        return manager;
    }
}
