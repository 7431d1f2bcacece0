package com.td.out

import com.td.core.base.load.AdLoadConfig

/**
 * TDRewardVideoAd load request
 *
 * @property userId user id
 */
class TDRewardVideoConfig(val userId: String = "") : AdLoadConfig() {
    /**
     * Overrides the base load timeout with 8 for every reward video request.
     */
    init {
        adTimeOut = 8
    }
}
