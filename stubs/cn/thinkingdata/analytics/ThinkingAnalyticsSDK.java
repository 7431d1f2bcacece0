// Stand-in for the ThinkingData SDK (cn.thinkingdata.android:ThinkingAnalyticsSDK, 3.x); only the members the
// project calls exist. Nothing is sent: events and user properties are logged (when logging is on) and dropped.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ThinkingAnalyticsSDK {
    private final TDConfig config;

    ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public String getDistinctId() {
        return TDAnalytics.getDistinctId();
    }

    /** The date in the config's time zone, as the SDK writes event times. */
    public String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(config.timeZone);
        return format.format(date);
    }

    public void track(String eventName, JSONObject properties) {
        TDAnalytics.log("track " + eventName + " " + properties);
    }

    public void user_set(JSONObject properties) {
        TDAnalytics.log("user_set " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        TDAnalytics.log("user_setOnce " + properties);
    }

    public void user_add(JSONObject properties) {
        TDAnalytics.log("user_add " + properties);
    }

    public void user_append(JSONObject properties) {
        TDAnalytics.log("user_append " + properties);
    }

    public void user_uniqAppend(JSONObject properties) {
        TDAnalytics.log("user_uniqAppend " + properties);
    }

    public void user_unset(String... properties) {
        TDAnalytics.log("user_unset " + Arrays.toString(properties));
    }

    public void user_unset(JSONObject properties, Date time) {
        TDAnalytics.log("user_unset " + properties);
    }
}
