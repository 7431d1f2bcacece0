/*
 * Cancels a job and launches an action on AdLoaderRegistry.scope at most once, when the ad unit is
 * ready; the shared BooleanRef guards repeats, and it always returns true.
 */
package com.evlaLin.mediation

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class CancelJobAndLaunchFunction(
    private val triggered: Ref.BooleanRef,
    private val adUnit: AdUnit,
    private val job: Job,
    private val action: (AdUnit) -> Unit
) : (Boolean) -> Boolean {
    override fun invoke(value: Boolean): Boolean {
        if (triggered.element || !adUnit.isReady()) {
            return true
        }
        triggered.element = true
        job.cancel()
        AdLoaderRegistry.scope.launch {
            action(adUnit)
        }
        return true
    }
}
