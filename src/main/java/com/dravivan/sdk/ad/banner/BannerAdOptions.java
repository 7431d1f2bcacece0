/*
 * Holds immutable banner settings built through Builder. The placement id is fixed when the
 * Builder is created, and canCloseAd is optional.
 */
package com.dravivan.sdk.ad.banner;

public class BannerAdOptions {
    private final String placementId;
    /**
     * False unless setCanCloseAd(true) is called.
     */
    private final boolean canCloseAd;

    private BannerAdOptions(Builder builder) {
        placementId = builder.placementId;
        canCloseAd = builder.canCloseAd;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isCanCloseAd() {
        return canCloseAd;
    }

    public static class Builder {
        private final String placementId;
        private boolean canCloseAd;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        /**
         * Returns the builder so calls chain. A later call overwrites the earlier value.
         */
        public Builder setCanCloseAd(boolean canCloseAd) {
            this.canCloseAd = canCloseAd;
            return this;
        }

        /**
         * Each build copies the builder's current values into a new object.
         */
        public BannerAdOptions build() {
            return new BannerAdOptions(this);
        }
    }
}
