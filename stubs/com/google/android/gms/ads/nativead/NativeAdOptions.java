// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): only the members the project calls.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private NativeAdOptions() {}

    public VideoOptions getVideoOptions() { return null; }

    public static final class Builder {
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
