/*
 * Banner load config with nothing beyond AdLoadConfig; the deprecated size constructor gives the
 * same config as TDBannerConfig().
 */
package com.td.out

import com.td.core.base.load.AdLoadConfig

class TDBannerConfig() : AdLoadConfig() {
    @Deprecated("banner size can not be set in code anymore, and it will be returned in TDBanner")
    enum class BannerSize {
        W_320_H_50, W_300_H_250, W_320_H_90, W_728_H_90, W_800_H_600
    }

    @Deprecated("")
    constructor(bannerSize: BannerSize) : this()
}
