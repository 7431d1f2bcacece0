// Stand-in for LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LevelPlay {
    private static final String TAG = "LevelPlay";
    private static final List<LevelPlayImpressionDataListener> IMPRESSION_LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Unlike LevelPlay, init contacts nothing and never calls onInitFailed: it logs and posts
     * onInitSuccess with an empty configuration to the main Looper.
     */
    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        Log.i(TAG, "init " + request.appKey + " user " + request.userId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }

    /**
     * This call, like the test suite, metadata, network data and adapter debug calls below, only
     * logs here.
     */
    public static void validateIntegration(Context context) {
        Log.i(TAG, "validateIntegration");
    }

    public static void launchTestSuite(Context context) {
        Log.i(TAG, "launchTestSuite");
    }

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "setMetaData " + key + "=" + value);
    }

    public static void setNetworkData(String network, JSONObject data) {
        Log.i(TAG, "setNetworkData " + network + " " + data);
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.i(TAG, "setAdaptersDebug " + enabled);
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        IMPRESSION_LISTENERS.add(listener);
    }

    public static void removeImpressionDataListener(LevelPlayImpressionDataListener listener) {
        IMPRESSION_LISTENERS.remove(listener);
    }

    /** Stand-in hook, not SDK API: an ad reports its impression to its own listener, then to the global ones. */
    public static void notifyImpression(LevelPlayImpressionDataListener own, LevelPlayImpressionData data) {
        if (own != null) own.onImpressionSuccess(data);
        for (LevelPlayImpressionDataListener l : IMPRESSION_LISTENERS) l.onImpressionSuccess(data);
    }
}
