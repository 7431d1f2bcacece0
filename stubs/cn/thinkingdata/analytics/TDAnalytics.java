// Stand-in for the ThinkingData SDK (cn.thinkingdata.android:ThinkingAnalyticsSDK, 3.x); only the members the
// project calls exist. Nothing is sent: events and properties are logged (when logging is on) and dropped.
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TDAnalytics {
    public interface DynamicSuperPropertiesProvider {
        JSONObject getDynamicSuperProperties();
    }

    /** The started instances by their config's name. */
    public static final Map<String, ThinkingAnalyticsSDK> sInstances = new ConcurrentHashMap<>();

    private static final String distinctId = UUID.randomUUID().toString();
    private static volatile boolean logEnabled;

    private TDAnalytics() {
    }

    public static void init(TDConfig config) {
        sInstances.putIfAbsent(config.getName(), new ThinkingAnalyticsSDK(config));
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /** A random id made on this device for this run. */
    public static String getDistinctId() {
        return distinctId;
    }

    public static void login(String accountId) {
        log("login " + accountId);
    }

    public static void logout() {
        log("logout");
    }

    public static void setSuperProperties(JSONObject superProperties) {
        log("super properties " + superProperties);
    }

    public static void setDynamicSuperProperties(DynamicSuperPropertiesProvider provider) {
    }

    public static void enableAutoTrack(int autoTrackEventType) {
    }

    static void log(String message) {
        if (logEnabled) Log.d("ThinkingData", message + " (dropped)");
    }
}
