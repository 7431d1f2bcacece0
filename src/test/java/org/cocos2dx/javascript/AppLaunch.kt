package org.cocos2dx.javascript

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import com.evlaLin.mediation.SessionTracker
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * The app's launch as Android makes it: after the Application, Android creates the manifest's content providers
 * (androidx.startup's InitializationProvider starts the process lifecycle), then the launcher activity. Robolectric
 * creates the Application and the activity but not the providers, so the start and the tests take that step here.
 */
object AppLaunch {
    fun activity(): ActivityController<AppActivity> {
        newProcess()
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        return Robolectric.buildActivity(AppActivity::class.java)
    }

    /**
     * The tests of one JVM share one process: the process-wide state of androidx.startup and of the process
     * lifecycle begins afresh, as in a new process, and the last launch's session heartbeat stops.
     */
    private fun newProcess() {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val owner = ProcessLifecycleOwner.get()
        val fresh = listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true, "registry" to LifecycleRegistry(owner))
        for ((name, value) in fresh) ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        SessionTracker.timerJob?.cancel()
    }
}
