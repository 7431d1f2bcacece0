/*
 * Stores the application context and registers the foreground tracker when a different Application
 * arrives.
 */
package com.td.core.context

import android.app.Application
import android.content.Context

/**
 * SDK 持有的应用 Context，TDSDK.init 时设置
 */
object AppContext {
    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        val app = context.applicationContext ?: context
        // Comparing with the stored context keeps repeated init calls from registering the
        // lifecycle callbacks twice.
        if (this.context !== app && app is Application) {
            AppContextHolder.register(app)
        }
        this.context = app
    }

    fun getContext(): Context = context ?: throw IllegalStateException("TDSDK has not been initialized")
}
