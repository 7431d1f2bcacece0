/*
 * Interstitial listener joining the load and event listener interfaces into one.
 */
package com.td.out

interface TDInterstitialAdListener : TDInterstitialLoadListener, TDInterstitialEventListener
