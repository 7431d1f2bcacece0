// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final Context applicationContext;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private final AppLovinEventService eventService = new AppLovinEventService();

    private AppLovinSdk(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The first call needs a context; later calls may pass null. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            if (context == null) throw new IllegalStateException("AppLovinSdk.getInstance(context) was not called yet");
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "initialize");
        // Reports success on the next main-loop turn without contacting any server, unlike the
        // real SDK; the configuration argument is ignored.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    /**
     * Only logs here, while the real SDK opens its Mediation Debugger screen.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "showMediationDebugger");
    }

    public void processDeepLink(Uri uri) {
        Log.i("AppLovinSdk", "processDeepLink " + uri);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
