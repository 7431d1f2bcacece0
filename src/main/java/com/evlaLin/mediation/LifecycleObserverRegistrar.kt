/*
 * Adds SessionTracker as an observer of the whole app process lifecycle.
 */
package com.evlaLin.mediation

import androidx.lifecycle.ProcessLifecycleOwner

fun registerLifecycleObserver() {
    ProcessLifecycleOwner.Companion.get().lifecycle.addObserver(SessionTracker)
}
