/*
 * Splash listener joining the load and event listener interfaces into one.
 */
package com.td.out

interface TDSplashAdListener : TDSplashLoadListener, TDSplashEventListener
