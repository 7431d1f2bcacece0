// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
// One full-screen placement: a load is ready at once; a show runs shown, (video complete, reward,) closed.
package com.zmaticoo.sdk.ads;

import com.zmaticoo.sdk.ads.rewardads.DravivanRewardInfo;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.executor.i;
import com.zmaticoo.sdk.callbacks.AdCallback;
import com.zmaticoo.sdk.callbacks.RewardVideoCallback;
import com.zmaticoo.sdk.flow.model.ComponentError;
import java.util.Map;

public class FullScreenAdManager<C extends AdCallback> {
    public static final int ERROR_NOT_READY = 3001;

    public C adCallback;
    private final DravivanIds ids;
    private boolean ready;

    public FullScreenAdManager(String placementId) {
        ids = new DravivanIds(placementId);
    }

    public boolean isReady() { return ready; }

    public void loadAd(Map<String, Object> localExtra) {
        i.a.a(() -> {
            ready = true;
            if (adCallback != null) adCallback.onAdComplete(ids);
        });
    }

    /** The bid token names an ad the server already picked; here it loads the same way. */
    public void loadAdWithToken(String token, Map<String, Object> localExtra) {
        loadAd(localExtra);
    }

    public void showAd() {
        i.a.a(() -> {
            C callback = adCallback;
            if (callback == null) return;
            if (!ready) {
                callback.onShowError(ids, new ComponentError(ERROR_NOT_READY, "ad is not ready"));
                return;
            }
            ready = false;
            callback.onAdShow(ids);
            if (callback instanceof RewardVideoCallback) {
                ((RewardVideoCallback) callback).onVideoComplete(ids);
                ((RewardVideoCallback) callback).onAdReward(ids, new DravivanRewardInfo());
            }
            callback.onAdClose(ids);
        });
    }
}
