/*
 * Native ad listener joining the load and event listener interfaces into one.
 */
package com.td.out

interface TDNativeAdListener : TDNativeLoadListener, TDNativeEventListener
