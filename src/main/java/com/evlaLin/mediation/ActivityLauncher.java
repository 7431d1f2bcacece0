/*
 * Drives an overlay helper and a test panel screen through static entry points. Each synchronous
 * method reads the application or the current activity from SdkBootstrap. Each Async twin posts
 * that same method to the main thread through ThreadUtils.runOnMainThread. Work that needs an
 * activity is skipped when SdkBootstrap.activityRef yields null.
 */
package com.evlaLin.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.safedk.android.utils.Logger;
import com.evlaLin.mediation.test.TestPanelActivity;

public abstract class ActivityLauncher {
    /**
     * Passes the SDK application to OverlayHelper.uninstall; the getClass call on the singleton
     * has no other effect.
     */
    public static final void initSdk() {
        OverlayHelper overlayHelper = OverlayHelper.INSTANCE;
        Application sdkApplication = SdkBootstrap.getApplication();
        overlayHelper.getClass();
        OverlayHelper.uninstall(sdkApplication);
    }

    public static void initSdkAsync() {
        Handler handler = ThreadUtils.mainHandler;
        ThreadUtils.runOnMainThread(ActivityLauncher::initSdk);
    }

    /**
     * Installs on the application first, then attaches to the current activity only if one exists,
     * so a missing activity still leaves the application-level install in place.
     */
    public static final void initSdkWithActivity() {
        OverlayHelper.INSTANCE.getClass();
        OverlayHelper.install(SdkBootstrap.getApplication());
        Activity activity = (Activity) SdkBootstrap.activityRef.get();
        if (activity != null) {
            OverlayHelper.attachToActivity(activity);
        }
    }

    public static void initSdkWithActivityAsync() {
        Handler handler = ThreadUtils.mainHandler;
        ThreadUtils.runOnMainThread(ActivityLauncher::initSdkWithActivity);
    }

    /**
     * Starts TestPanelActivity from the current activity; with no current activity nothing is
     * launched.
     */
    public static final void openTestPanel() {
        TestPanelActivity.Companion.getClass();
        Activity currentActivity = (Activity) SdkBootstrap.activityRef.get();

        Intent intent;
        if (currentActivity != null) {
            intent = new Intent(currentActivity, TestPanelActivity.class);

            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(currentActivity, intent);
        }
    }

    public static void openTestPanelAsync() {
        Handler handler = ThreadUtils.mainHandler;
        ThreadUtils.runOnMainThread(ActivityLauncher::openTestPanel);
    }

    /**
     * Logs the call through Logger before starting the activity, so a null intent is still logged
     * but then dropped without starting anything.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
