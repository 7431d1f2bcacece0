// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, v5); only the members the project calls exist.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    LogLevel logLevel = LogLevel.VERBOSE;
    Adjust.OnAttributionChangedListener attributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnAttributionChangedListener(Adjust.OnAttributionChangedListener listener) {
        this.attributionChangedListener = listener;
    }
}
