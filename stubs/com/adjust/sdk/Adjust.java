// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, v5); only the members the project calls exist.
// There is no attribution server here: after initSdk the attribution is an empty (organic) one, the adid
// stays null, and events and parameters are logged and dropped.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {
    public interface OnAttributionChangedListener {
        void onAttributionChanged(AdjustAttribution attribution);
    }

    public interface OnAttributionReadListener {
        void onAttributionRead(AdjustAttribution attribution);
    }

    public interface OnAdidReadListener {
        void onAdidRead(String adid);
    }

    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static final List<OnAttributionReadListener> waiting = new ArrayList<>();

    private Adjust() {
    }

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        if (config != null) return;
        config = adjustConfig;
        AdjustAttribution organic = new AdjustAttribution();
        attribution = organic;
        List<OnAttributionReadListener> readers = new ArrayList<>(waiting);
        waiting.clear();
        post(() -> {
            if (adjustConfig.attributionChangedListener != null) {
                adjustConfig.attributionChangedListener.onAttributionChanged(organic);
            }
            for (OnAttributionReadListener reader : readers) reader.onAttributionRead(organic);
        });
    }

    /** The attribution once the SDK has started, else null. */
    public static synchronized AdjustAttribution getAttribution() {
        return attribution;
    }

    /** Answers once the SDK has started. */
    public static synchronized void getAttribution(OnAttributionReadListener listener) {
        AdjustAttribution current = attribution;
        if (current == null) {
            waiting.add(listener);
        } else {
            post(() -> listener.onAttributionRead(current));
        }
    }

    /**
     * Answers null even after initSdk, whereas Adjust answers with the device's adid once it has
     * one.
     */
    public static void getAdid(OnAdidReadListener listener) {
        post(() -> listener.onAdidRead(null));
    }

    public static void trackEvent(AdjustEvent event) {
        log("event " + event.eventToken + " revenue " + event.revenue + " " + event.currency);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        log("ad revenue " + adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency + " " + adRevenue.network);
    }

    /**
     * Only the key is logged and the value is dropped, whereas Adjust adds global callback
     * parameters to the sessions and events it sends.
     */
    public static void addGlobalCallbackParameter(String key, String value) {
        log("global callback parameter " + key);
    }

    public static void addGlobalPartnerParameter(String key, String value) {
        log("global partner parameter " + key);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static synchronized void log(String message) {
        if (config == null || config.logLevel != LogLevel.SUPPRESS) Log.d("Adjust", message + " (dropped)");
    }
}
