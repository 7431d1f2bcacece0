/*
 * Attaches an overlay view through OverlayHelper each time an activity starts and takes it down
 * when that activity is destroyed. OverlayHelper.activityViews, keyed by activity, is the shared
 * state: destruction takes the map's lock, removes the entry and detaches the view from its
 * parent. The other callbacks do nothing.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

class ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // This runs on every start, so an activity that is stopped and started again calls
        // attachToActivity again.
        OverlayHelper.attachToActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        val views = OverlayHelper.activityViews
        synchronized(views) {
            // Detach the view that was attached to this activity, if any.
            val view: View? = views.remove(activity)
            // An activity with no entry changes nothing, and a view with no parent is only dropped
            // from the map.
            if (view != null) {
                (view.parent as? ViewGroup)?.removeView(view)
            }
        }
    }
}
