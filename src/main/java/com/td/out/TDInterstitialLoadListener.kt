/*
 * Interstitial load listener: the generic load listener specialised to TDInterstitial.
 */
package com.td.out

import com.td.core.base.ad.AdLoadListener

interface TDInterstitialLoadListener : AdLoadListener<TDInterstitial>
