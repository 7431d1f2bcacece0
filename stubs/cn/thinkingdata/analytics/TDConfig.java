// Stand-in for the ThinkingData SDK (cn.thinkingdata.android:ThinkingAnalyticsSDK, 3.x); only the members the
// project calls exist.
package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {
    public enum ModeEnum {
        NORMAL
    }

    private final String name;
    TimeZone timeZone = TimeZone.getDefault();

    private TDConfig(String appId) {
        this.name = appId;
    }

    /**
     * Unlike ThinkingData, this stub ignores serverUrl, where events are sent.
     */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId);
    }

    public String getName() {
        return name;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setMode(ModeEnum mode) {
    }
}
