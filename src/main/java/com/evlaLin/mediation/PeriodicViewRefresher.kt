/*
 * Rebinds the fragment's ad controls every five seconds while the given scope stays active,
 * skipping ticks where rootView is null.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.test.FragmentTwo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 定时刷新 UI 的协程
 */
class PeriodicViewRefresher(private val fragment: FragmentTwo) {

    suspend fun refresh(coroutineScope: CoroutineScope) {
        while (coroutineScope.isActive) {
            // The wait comes first, so the first rebind happens five seconds after start.
            delay(5_000)
            fragment.rootView?.let { root ->
                fragment.bindAdControls(root)
            }
        }
    }
}
