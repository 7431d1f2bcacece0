/*
 * Hosts the game. On creation it records itself as the static instance, registers a logging
 * listener with the mediation SDK, and loads a MAX rewarded ad whose callbacks go to RewardAdCall.
 * The static showRewardVideo and ad_impression_event both use that instance, so they need onCreate
 * to have run and onDestroy not to have cleared it. Lifecycle, new-intent, activity-result and
 * permission callbacks are each forwarded to the SDK after the superclass call.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.evlaLin.mediation.sdk.EvlaLinSdk;
import com.evlaLin.mediation.sdk.EvlaLinSdkListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixlaren.savethedoge.an.R;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The game's activity. The Cocos2d-x engine and the game's JS are not part of this program:
 * what the activity would hand to JS is logged.
 */
public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";
    private static AppActivity instance;
    private RewardAdCall rewardAdCall;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // A dynamic proxy funnels every listener method into onSdkCallback, so no method has to be
        // implemented one by one.
        EvlaLinSdk.INSTANCE.registerSdkListener(this, (EvlaLinSdkListener) Proxy.newProxyInstance(
                EvlaLinSdkListener.class.getClassLoader(), new Class<?>[]{EvlaLinSdkListener.class}, AppActivity::onSdkCallback));
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(getString(R.string.max_rewarded_unit_id), this);
        rewardAdCall = new RewardAdCall(this, rewardedAd);
        // The listener is set before loadAd, so the load result reaches RewardAdCall.
        rewardedAd.setListener(rewardAdCall);
        rewardedAd.loadAd();
    }

    /** The SDK's listener: logs each callback. */
    private static Object onSdkCallback(Object listener, Method method, Object[] args) {
        switch (method.getName()) {
            // Object methods are answered by identity so the proxy can sit in sets and maps, and
            // equality compares the argument with the proxy itself.
            case "equals": return listener == args[0];
            case "hashCode": return System.identityHashCode(listener);
            case "toString": return "EvlaLinSdkListener of " + TAG;
        }
        // args is null for methods without parameters, and such calls are logged with an empty
        // string.
        Log.i(TAG, method.getName() + " " + (args == null ? "" : Arrays.toString(args)));
        return null;
    }

    /** The game's JS asks for the rewarded video. */
    public static void showRewardVideo() {
        // Runs showVideo on the UI thread. instance is read both here and inside the task, so a
        // destroy in between leaves it null.
        instance.runOnUiThread(() -> instance.rewardAdCall.showVideo());
    }

    public void cocosCallback(String script) {
        Log.i(TAG, "to JS: " + script);
    }

    public static void sendUserActivation() {
        Log.i(TAG, "user activation");
    }

    public static void ad_impression_event(Bundle params) {
        // Uses instance as the context, so this needs onCreate to have run and onDestroy not to
        // have cleared it.
        FirebaseAnalytics.getInstance(instance).logEvent("ad_impression", params);
    }

    public static void sendMsg(String msg, String data) {
        Log.i(TAG, "sendMsg " + msg + " " + data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EvlaLinSdk.INSTANCE.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EvlaLinSdk.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EvlaLinSdk.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EvlaLinSdk.INSTANCE.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EvlaLinSdk.INSTANCE.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvlaLinSdk.INSTANCE.onDestroy();
        // Clears the static only while it still points here, so a newer activity that has
        // registered since is kept.
        if (instance == this) instance = null;
    }
}
