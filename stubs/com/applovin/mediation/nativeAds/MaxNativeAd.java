// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;

public class MaxNativeAd {
    final String title;
    final String body;
    final String callToAction;
    final MaxNativeAdImage icon;
    final View mediaView;

    public MaxNativeAd(Builder builder) {
        title = builder.title;
        body = builder.body;
        callToAction = builder.callToAction;
        icon = builder.icon;
        mediaView = builder.mediaView;
    }

    /**
     * Always false here, while a real loaded native ad can expire.
     */
    public boolean isExpired() {
        return false;
    }

    /** Called by MaxNativeAdLoader.render once the assets are in the view. */
    public void prepareViewForInteraction(MaxNativeAdView view) {
    }

    public static class Builder {
        private String title;
        private String body;
        private String callToAction;
        private MaxNativeAdImage icon;
        private View mediaView;

        /**
         * The format is ignored in this stub.
         */
        public Builder setAdFormat(MaxAdFormat format) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setIcon(MaxNativeAdImage icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }
    }

    public static class MaxNativeAdImage {
        final Drawable drawable;

        public MaxNativeAdImage(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
