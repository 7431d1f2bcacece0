/*
 * isFinished is true for SUCCESS, FAIL and TIMEOUT alike.
 */
package com.td.core.constants

/**
 * 广告位的加载状态
 */
enum class LoadState {
    PROGRESS, SUCCESS, FAIL, TIMEOUT;

    fun isFinished(): Boolean = this != PROGRESS
}
