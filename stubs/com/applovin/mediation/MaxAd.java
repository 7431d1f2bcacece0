// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/** An ad the stand-in served itself: network "AppLovin", no revenue, no placement. */
public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, MaxAdFormat format, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return 0;
    }

    public String getPlacement() {
        return null;
    }

    public String getNetworkPlacement() {
        return null;
    }
}
