// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.nativead;

import java.util.Map;

public class NativeAdOptions {
    final VideoOptions videoOptions;
    final Map<String, Object> extras;

    private NativeAdOptions(VideoOptions videoOptions, Map<String, Object> extras) {
        this.videoOptions = videoOptions;
        this.extras = extras;
    }

    public static class Builder {
        private VideoOptions videoOptions;
        private Map<String, Object> extras;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        public NativeAdOptions build() { return new NativeAdOptions(videoOptions, extras); }
    }
}
