/*
 * Pairs a floor price with a native ID, which init copies over the defaults.
 */
package com.example.ad_lib.sdk.bean

class NativeIdBean(floorPrice: Float, nativeId: String) {

    var floorPrice = 0.0f
    var nativeId = ""


    init {
        this.floorPrice = floorPrice
        this.nativeId = nativeId
    }

}
