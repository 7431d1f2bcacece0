/*
 * Interstitial load options, adding nothing to the base load config.
 */
package com.td.out

import com.td.core.base.load.AdLoadConfig

class TDInterstitialConfig : AdLoadConfig()
