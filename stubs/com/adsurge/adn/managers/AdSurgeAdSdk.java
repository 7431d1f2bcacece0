// Stand-in for the AdSurge ad SDK (com.adsurge.adn); only the members this project calls.
// It is the SDK before 1.4.0 (no AdSurgeAdSdkInitConfig): the adapter starts it by reflection through
// init(Context, String) and start(OnStartListener).
package com.adsurge.adn.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adsurge.adn.ads.AdSurgeAdError;

/** start completes at once after init with an app id, and fails without one. */
public class AdSurgeAdSdk {
    private static final AdSurgeAdSdk INSTANCE = new AdSurgeAdSdk();
    private String appId;

    public static AdSurgeAdSdk getInstance() {
        return INSTANCE;
    }

    public static String getSdkVersion() {
        return "0.0.0";
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public void start(OnStartListener listener) {
        boolean ready = appId != null && !appId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) listener.onStartComplete();
            else listener.onStartFailed(new AdSurgeAdError(1, "init was not called with an app id"));
        });
    }
}
