/*
 * Starts the AdSurge SDK at most once per process, acting as a LevelPlay custom network adapter.
 * setNetworkData stores the mediation network data in a static field, and init reads it through
 * configurePrivacySettings before the SDK starts. init checks the app id and applies privacy
 * settings. It then probes by reflection for the SDK's config class to choose between a
 * builder-based start and a separate init-then-start call. Both paths share one start listener,
 * which sets the static initialized flag on success. Later init calls report success at once,
 * without calling the SDK. Failures reach the LevelPlay listener as code 1002 for a missing app id
 * and 1000 for everything else.
 */
package com.ironsource.adapters.custom.adsurge;

import android.content.Context;
import android.util.Log;

import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.AdSurgePrivacyConfiguration;
import com.adsurge.adn.managers.AdSurgeAdSdk;
import com.adsurge.adn.managers.OnStartListener;
import com.ironsource.mediationsdk.AdapterNetworkData;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdSurgeCustomAdapter extends LevelPlayBaseAdapter {
    private static final String ADAPTER_VERSION = "1.0.0.0";
    private static final String TAG = AdSurgeCustomAdapter.class.getSimpleName();

    // Flag to track if initialization has succeeded
    private static final AtomicBoolean mInitialized = new AtomicBoolean();

    /**
     * These three keys are looked up in the network data. Their values are read as strings and
     * parsed by AdapterUtils.parseBoolean.
     */
    private static final String KEY_HAS_USER_CONSENT = "has_user_consent";
    private static final String KEY_DO_NOT_SELL = "do_not_sell";
    private static final String KEY_IS_CHILD_DIRECTED = "is_child_directed";

    /**
     * The class names are held as strings so their presence can be tested at run time. The '$'
     * form is the binary name of the nested Builder, which Class.forName requires.
     */
    private static final String CLASS_AdSurge_AD_SDK_INIT_CONFIG = "com.adsurge.adn.managers.AdSurgeAdSdkInitConfig";
    private static final String CLASS_AdSurge_AD_SDK_INIT_CONFIG_BUILDER = "com.adsurge.adn.managers.AdSurgeAdSdkInitConfig$Builder";
    /**
     * This field is static, so it is shared by all adapter instances. It only affects privacy if
     * setNetworkData ran before init, because configurePrivacySettings reads it when the start runs.
     */
    private static JSONObject sNetworkData;

    @Override
    public void setNetworkData(AdapterNetworkData adapterNetworkData) {
        Log.i(TAG, "setNetworkData: " + adapterNetworkData.allData());
        sNetworkData = adapterNetworkData.allData();
    }

    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener networkInitializationListener) {
        Log.i(TAG, "init");

        // Skip if already initialized
        if (!mInitialized.get()) {
            // An app id that AdapterUtils.isInvalidParameter rejects ends init with code 1002,
            // before any privacy or SDK call.
            String appId = AdapterUtils.getAppId(adData);

            if (AdapterUtils.isInvalidParameter(appId)) {
                Log.e(TAG, "app_id is null or empty");
                if (networkInitializationListener != null) {
                    networkInitializationListener.onInitFailed(1002, "app_id is required");
                }
                return;
            }

            // Privacy flags are applied before the SDK starts, so the start sees them.
            configurePrivacySettings();

            // Initialize SDK with unified initialization method (auto-detect version)
            initializeSDK(context, appId, networkInitializationListener);
        } else {
            Log.i(TAG, "SDK already initialized, skipping re-initialization");
            if (networkInitializationListener != null) {
                // This path never touches the SDK and reports success synchronously.
                networkInitializationListener.onInitSuccess();
            }
        }
    }

    /**
     * Unified SDK initialization method
     * Automatically detects SDK version and uses appropriate API:
     * - SDK 1.4.0+: Uses AdSurgeAdSdkInitConfig API
     * - SDK < 1.4.0: Uses traditional init(context, appId) API
     */
    private void initializeSDK(Context context, String appId, NetworkInitializationListener networkInitializationListener) {
        // This catch receives the reflection exceptions thrown by either init path, such as a
        // missing method or an invocation error. It turns them into onInitFailed with code 1000
        // and the exception message.
        try {
            AdSurgeAdSdk adSurgeSdk = AdSurgeAdSdk.getInstance();
            Class<?> sdkClass = adSurgeSdk.getClass();

            boolean hasInitConfig = false;

            try {
                // The probe only tests whether the class exists; the loaded class is discarded
                // here and loaded again in initWithV140PlusAPI.
                Class.forName(CLASS_AdSurge_AD_SDK_INIT_CONFIG);
                hasInitConfig = true;
                Log.i(TAG, "Detected SDK version: 1.4.0+ (has AdSurgeAdSdkInitConfig)");
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "Detected SDK version: < 1.4.0 (no AdSurgeAdSdkInitConfig)");
            }

            // The version label is used only in log messages from the listener.
            OnStartListener startListener = createStartListener(networkInitializationListener, hasInitConfig ? "SDK 1.4.0+" : "SDK < 1.4.0");

            if (hasInitConfig) {
                initWithV140PlusAPI(adSurgeSdk, context, appId, startListener);
            } else {
                initWithPreV140API(adSurgeSdk, sdkClass, context, appId, startListener);
            }

        } catch (Exception e) {
            Log.e(TAG, "SDK initialization failed: " + e.getMessage(), e);
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitFailed(1000, e.getMessage());
            }
        }
    }

    /**
     * Calls init(Context, String) and then start(OnStartListener) by reflection, in that order,
     * because start depends on the prior init. The start outcome arrives through startListener.
     */
    private void initWithPreV140API(AdSurgeAdSdk adSurgeSdk, Class<?> sdkClass, Context context, String appId, OnStartListener startListener) throws Exception {
        Log.i(TAG, "Initializing with SDK < 1.4.0 API");

        Method initMethod = sdkClass.getMethod("init", Context.class, String.class);
        initMethod.invoke(adSurgeSdk, context, appId);

        Method startMethod = sdkClass.getMethod("start", OnStartListener.class);
        startMethod.invoke(adSurgeSdk, startListener);
    }

    /**
     * Builds the config with the nested Builder and passes it to init(config, listener), which
     * starts the SDK in one call. Every step is reflective, so the class does not need the config
     * type at compile time.
     */
    private void initWithV140PlusAPI(AdSurgeAdSdk adSurgeSdk, Context context, String appId, OnStartListener startListener) throws Exception {
        Log.i(TAG, "Initializing with SDK 1.4.0+ API (using full reflection)");

        Class<?> configClass = Class.forName(CLASS_AdSurge_AD_SDK_INIT_CONFIG);
        Class<?> builderClass = Class.forName(CLASS_AdSurge_AD_SDK_INIT_CONFIG_BUILDER);

        // Requires a no-argument constructor on the Builder; if there is none, the exception
        // propagates to initializeSDK's catch.
        Constructor<?> builderConstructor = builderClass.getDeclaredConstructor();
        Object builder = builderConstructor.newInstance();

        Method setContextMethod = builderClass.getMethod("setContext", Context.class);
        // Each setter's return value becomes the target of the next call, so the chain works
        // whether the builder returns itself or a new object.
        Object builderAfterContext = setContextMethod.invoke(builder, context);

        Method setAppIdMethod = builderClass.getMethod("setAppId", String.class);
        Object builderAfterAppId = setAppIdMethod.invoke(builderAfterContext, appId);

        Method buildMethod = builderClass.getMethod("build");
        Object initConfig = buildMethod.invoke(builderAfterAppId);

        Class<?> sdkClass = adSurgeSdk.getClass();
        Method initMethod = sdkClass.getMethod("init", configClass, OnStartListener.class);
        initMethod.invoke(adSurgeSdk, initConfig, startListener);
    }

    /**
     * Creates a unified OnStartListener for both SDK versions
     *
     * @param listener   The network initialization listener to notify
     * @param sdkVersion Description of SDK version for logging purposes
     * @return OnStartListener instance
     */
    private OnStartListener createStartListener(NetworkInitializationListener listener, String sdkVersion) {
        return new OnStartListener() {
            @Override
            public void onStartComplete() {
                Log.i(TAG, "AdSurge SDK initialized successfully (" + sdkVersion + ")");
                // The flag is set before the listener is notified, so an init call made from
                // inside onInitSuccess already takes the skip path.
                mInitialized.set(true);
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onStartFailed(AdSurgeAdError error) {
                Log.e(TAG, "AdSurge SDK initialization failed (" + sdkVersion + ")" +
                        " | Error code: " + error.getErrorCode() +
                        " | Error message: " + error.getErrorMsg());
                if (listener != null) {
                    // The SDK's own error code is only logged; LevelPlay always receives 1000 with
                    // the SDK's message.
                    listener.onInitFailed(1000, error.getErrorMsg());
                }
            }
        };
    }

    private void configurePrivacySettings() {
        // Without network data, no privacy setter is called, and the SDK keeps whatever defaults
        // it has.
        if (sNetworkData == null) {
            Log.w(TAG, "Network data not available, using default privacy settings");
            return;
        }

        try {
            Log.i(TAG, "=== Configuring Privacy Settings ===");
            Log.i(TAG, "Network Data: " + sNetworkData.toString());

            // Each key is handled on its own: a missing key only logs a warning and leaves that
            // setting unchanged. optString returns the text form of the value, so a JSON boolean
            // true arrives as "true".
            if (sNetworkData.has(KEY_HAS_USER_CONSENT)) {
                String rawValue = sNetworkData.optString(KEY_HAS_USER_CONSENT);
                boolean hasUserConsent = AdapterUtils.parseBoolean(rawValue);
                Log.i(TAG, "GDPR - User Consent:");
                Log.i(TAG, "  Raw value from network data: '" + rawValue + "'");
                Log.i(TAG, "  Parsed boolean value: " + hasUserConsent);
                Log.i(TAG, "  Calling AdSurgePrivacyConfiguration.setUserConsent(" + hasUserConsent + ")");
                AdSurgePrivacyConfiguration.setUserConsent(hasUserConsent);
                Log.i(TAG, "  ✓ Successfully set user consent to AdSurge SDK");
            } else {
                Log.w(TAG, "GDPR - User Consent: Key '" + KEY_HAS_USER_CONSENT + "' not found in network data");
            }

            if (sNetworkData.has(KEY_DO_NOT_SELL)) {
                String rawValue = sNetworkData.optString(KEY_DO_NOT_SELL);
                boolean doNotSell = AdapterUtils.parseBoolean(rawValue);
                Log.i(TAG, "CCPA - Do Not Sell:");
                Log.i(TAG, "  Raw value from network data: '" + rawValue + "'");
                Log.i(TAG, "  Parsed boolean value: " + doNotSell);
                Log.i(TAG, "  Calling AdSurgePrivacyConfiguration.setDoNotSell(" + doNotSell + ")");
                AdSurgePrivacyConfiguration.setDoNotSell(doNotSell);
                Log.i(TAG, "  ✓ Successfully set do not sell to AdSurge SDK");
            } else {
                Log.w(TAG, "CCPA - Do Not Sell: Key '" + KEY_DO_NOT_SELL + "' not found in network data");
            }

            if (sNetworkData.has(KEY_IS_CHILD_DIRECTED)) {
                String rawValue = sNetworkData.optString(KEY_IS_CHILD_DIRECTED);
                boolean isChildDirected = AdapterUtils.parseBoolean(rawValue);
                Log.i(TAG, "COPPA - Child Directed:");
                Log.i(TAG, "  Raw value from network data: '" + rawValue + "'");
                Log.i(TAG, "  Parsed boolean value: " + isChildDirected);
                Log.i(TAG, "  Calling AdSurgePrivacyConfiguration.setAgeRestrictedUser(" + isChildDirected + ")");
                AdSurgePrivacyConfiguration.setAgeRestrictedUser(isChildDirected);
                Log.i(TAG, "  ✓ Successfully set age restricted user to AdSurge SDK");
            } else {
                Log.w(TAG, "COPPA - Child Directed: Key '" + KEY_IS_CHILD_DIRECTED + "' not found in network data");
            }

            Log.i(TAG, "=== Privacy Configuration Complete ===");
        } catch (Exception e) {
            Log.e(TAG, "Failed to configure privacy settings: " + e.getMessage(), e);
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        // Reports the version of the linked AdSurge SDK, which is read from the SDK itself at call
        // time.
        return AdSurgeAdSdk.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }
}
