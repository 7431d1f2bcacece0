// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.sdk;

import android.util.Log;

import java.util.Map;

public class AppLovinEventService {
    public void trackEvent(String name) {
        trackEvent(name, null);
    }

    public void trackEvent(String name, Map<String, ?> parameters) {
        Log.i("AppLovinSdk", "trackEvent " + name + " " + parameters);
    }
}
