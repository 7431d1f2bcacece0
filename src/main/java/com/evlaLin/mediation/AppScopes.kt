/*
 * Holds two app-wide coroutine scopes, IO and main, each on a SupervisorJob so one failed child
 * does not cancel the others.
 */
package com.evlaLin.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob

object AppScopes {
    val ioScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val mainScope: CoroutineScope = MainScope()

}
