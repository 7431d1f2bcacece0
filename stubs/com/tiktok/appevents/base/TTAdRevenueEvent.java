// Stand-in for the TikTok Business SDK (com.github.tiktok:tiktok-business-android-sdk); only the members the
// project calls exist.
package com.tiktok.appevents.base;

import org.json.JSONObject;

public class TTAdRevenueEvent {
    public final JSONObject properties;

    private TTAdRevenueEvent(JSONObject properties) {
        this.properties = properties;
    }

    public static Builder newBuilder(JSONObject properties) {
        return new Builder(properties);
    }

    public static class Builder {
        private final JSONObject properties;

        Builder(JSONObject properties) {
            this.properties = properties;
        }

        public TTAdRevenueEvent build() {
            return new TTAdRevenueEvent(properties);
        }
    }
}
