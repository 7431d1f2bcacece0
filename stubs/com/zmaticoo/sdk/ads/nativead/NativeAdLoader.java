// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.nativead;

import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.executor.i;

/** Loads one native ad at once, on the main Looper. */
public class NativeAdLoader {
    private final DravivanIds ids;
    private final NativeAdListener listener;

    private NativeAdLoader(Builder builder) {
        ids = new DravivanIds(builder.placementId);
        listener = builder.listener;
    }

    public void loadAd() {
        i.a.a(() -> {
            if (listener != null) listener.onAdLoaded(ids, new NativeAd(ids, listener));
        });
    }

    public static class Builder {
        private final String placementId;
        private NativeAdListener listener;

        public Builder(String placementId) { this.placementId = placementId; }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        public Builder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() { return new NativeAdLoader(this); }
    }
}
