/*
 * Loads the SDK config on the IO dispatcher, then passes the same success flag, config and message
 * to every queued init callback.
 */
package com.evlaLin.mediation

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConfigCallbackDispatcher(private val application: Application) {
    suspend fun dispatch() {
        val (isSuccess, config, msg) = withContext(Dispatchers.IO) {
            loadSdkConfig(application)
        }
        // Snapshotting and clearing under the lock lets the callbacks run outside it. Callbacks
        // added after the clear are not in this batch.
        val handlers = synchronized(SdkInitializer.initCallbacks) {
            SdkInitializer.initializing = false
            SdkInitializer.initCallbacks.toList().also {
                SdkInitializer.initCallbacks.clear()
            }
        }
        for (callback in handlers) {
            callback(isSuccess, config, msg)
        }
    }
}
