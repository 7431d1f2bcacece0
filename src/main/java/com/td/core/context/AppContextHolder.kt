/*
 * register takes one sample of the process importance and then relies on onActivityStarted and
 * onActivityStopped. Either callback drops that sample, and from then on only the set of live
 * activities decides.
 */
package com.td.core.context

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap

/**
 * 通过 Activity 生命周期统计应用是否在前台；注册前已启动的 Activity 由注册时进程的可见状态代表，
 * 直到之后第一次有 Activity 启动或停止
 */
object AppContextHolder : Application.ActivityLifecycleCallbacks {
    /**
     * Holds activities that have started but not yet stopped; the set is concurrent because
     * lifecycle callbacks and isAppInForeground may run on different threads.
     */
    private val startedActivities = ConcurrentHashMap.newKeySet<Activity>()

    @Volatile
    private var visibleWhenRegistered = false

    fun isAppInForeground(): Boolean = startedActivities.isNotEmpty() || visibleWhenRegistered

    fun register(app: Application) {
        val state = ActivityManager.RunningAppProcessInfo()
        // getMyMemoryState fills the passed object with this process's state, including its
        // importance.
        ActivityManager.getMyMemoryState(state)
        // Cleared so that activities from an earlier registration do not linger.
        startedActivities.clear()
        // Lower importance values mean more visible, so both FOREGROUND and VISIBLE count here.
        visibleWhenRegistered = state.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        visibleWhenRegistered = false
        startedActivities.add(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        visibleWhenRegistered = false
        startedActivities.remove(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
