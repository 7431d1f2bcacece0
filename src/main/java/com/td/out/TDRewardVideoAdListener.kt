/*
 * Rewarded video listener joining the load and event listener interfaces.
 */
package com.td.out

interface TDRewardVideoAdListener : TDRewardVideoLoadListener, TDRewardVideoEventListener
