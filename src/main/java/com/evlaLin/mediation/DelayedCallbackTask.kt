/*
 * Waits delaySeconds, then reports the waterfall for target through AdLoaderRegistry, but only if
 * the shared fired flag is still clear. It sets the flag first, so other holders of that flag see
 * the timeout has acted.
 */
package com.evlaLin.mediation

import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

class DelayedCallbackTask(
    private val delaySeconds: Int,
    private val fired: Ref.BooleanRef,
    private val target: AdType,
    private val callback: Function1<AdUnit?, Unit>
) {

    suspend fun execute() {
        delay((delaySeconds * 1000L).milliseconds)
        if (!fired.element) {
            fired.element = true
            AdLoaderRegistry.reportWaterfall(target, delaySeconds, callback, false)
        }
    }
}
