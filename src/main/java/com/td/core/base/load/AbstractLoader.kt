/*
 * The state map lives in the companion, so every loader instance and subclass reads and writes the
 * same states per unit.
 */
package com.td.core.base.load

import com.td.core.constants.LoadState
import java.util.concurrent.ConcurrentHashMap

/**
 * 按广告位 id 记录加载状态，所有加载器共用
 */
abstract class AbstractLoader {

    protected fun isLoading(unitId: String): Boolean = loadStates[unitId] == LoadState.PROGRESS

    protected fun getLoadState(unitId: String): LoadState? = loadStates[unitId]

    protected fun setLoadState(unitId: String, state: LoadState) {
        loadStates[unitId] = state
    }

    /**
     * Atomic: succeeds only if the unit's current state equals expect. E.g. a PROGRESS to TIMEOUT
     * change returns false if SUCCESS was set first, and also when the unit has no entry.
     */
    protected fun compareAndSetLoadState(unitId: String, expect: LoadState, update: LoadState): Boolean =
        loadStates.replace(unitId, expect, update)

    companion object {
        private val loadStates = ConcurrentHashMap<String, LoadState>()
    }
}
