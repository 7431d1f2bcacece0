package org.cocos2dx.javascript

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import com.evlaLin.mediation.SessionTracker
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * The app's launch as Android makes it: after the Application, Android creates the manifest's content providers
 * (androidx.startup's InitializationProvider starts the process lifecycle), then the launcher activity. Robolectric
 * creates the Application and the activity but not the providers, so the start and the tests take that step here.
 *
 * The tests of one JVM share one process, so each test that launches the app is its own process (a rule): before
 * and after it, androidx.startup and the process lifecycle begin afresh, and the session heartbeat stops.
 */
class AppLaunch : ExternalResource() {
    fun activity(): ActivityController<AppActivity> {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        return Robolectric.buildActivity(AppActivity::class.java)
    }

    override fun before() = newProcess()

    override fun after() = newProcess()

    private fun newProcess() {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val owner = ProcessLifecycleOwner.get()
        val fresh = listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true, "registry" to LifecycleRegistry(owner))
        for ((name, value) in fresh) ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        SessionTracker.timerJob?.cancel()
    }
}
