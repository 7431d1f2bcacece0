// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
// A load gives a new 320x50 banner view at once, on the main Looper.
package com.zmaticoo.sdk.ads.banner;

import com.zmaticoo.sdk.base.common.ContextProvider;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.executor.i;
import com.zmaticoo.sdk.callbacks.a_2;
import com.zmaticoo.sdk.flow.components.banner.l;
import java.util.Map;

public class DravivanBannerAd {
    private final DravivanIds ids;
    private a_2 callbacks;
    private boolean destroyed;

    public DravivanBannerAd(String placementId) {
        ids = new DravivanIds(placementId);
    }

    public void setAdCallbacks(a_2 callbacks) { this.callbacks = callbacks; }

    public void load(Map<String, Object> localExtra) {
        i.a.a(() -> {
            if (destroyed || callbacks == null) return;
            callbacks.onAdComplete(ids, new l(ContextProvider.getInstance().getContext(), ids, callbacks));
        });
    }

    /** The bid payload names an ad the server already picked; here it loads the same way. */
    public void loadByBid(String bids, Map<String, Object> localExtra) {
        load(localExtra);
    }

    public void destroy() {
        destroyed = true;
        callbacks = null;
    }
}
