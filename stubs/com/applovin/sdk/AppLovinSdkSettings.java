// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    public void setExtraParameter(String key, String value) {
        Log.i("AppLovinSdk", "extra parameter " + key + "=" + value);
    }

    public void setVerboseLogging(boolean enabled) {
        Log.i("AppLovinSdk", "verbose logging " + enabled);
    }
}
