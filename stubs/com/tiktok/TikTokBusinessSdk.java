// Stand-in for the TikTok Business SDK (com.github.tiktok:tiktok-business-android-sdk); only the members the
// project calls exist. Nothing is sent: the SDK starts at once and events are logged and dropped.
package com.tiktok;

import android.content.Context;
import android.util.Log;

import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTAdRevenueEvent;

public final class TikTokBusinessSdk {
    public interface TTInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static class TTConfig {
        public TTConfig(Context context, String accessToken) {
        }

        public TTConfig setAppId(String appId) {
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            return this;
        }

        public TTConfig disableAutoEvents() {
            return this;
        }
    }

    private TikTokBusinessSdk() {
    }

    public static void initializeSdk(TTConfig config, TTInitCallback callback) {
        callback.success();
    }

    public static void startTrack() {
    }

    public static void trackTTEvent(TTAdRevenueEvent event) {
        Log.d("TikTok", "ad revenue " + event.properties + " (dropped)");
    }

    public static void trackTTEvent(EventName event) {
        Log.d("TikTok", event + " (dropped)");
    }
}
