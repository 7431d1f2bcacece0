/*
 * Describes one ad unit: its name, AdType, business and position strings, and a bid floor price
 * that defaults to 0.0.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.AdType
import com.evlaLin.mediation.StringDecryptor

/**
 * The properties are var, so mutating a bean already stored in a hash set or map changes its
 * hashCode.
 */
data class AdConfigBean(
    var name: String, 
    var type: AdType, 
    var business: String, 
    var adPosition: String, 
    var adBidFloorPrice: Double = 0.0
){
    override fun toString(): String = 
        StringDecryptor.decrypt("", "") + 
        name + 
        StringDecryptor.decrypt("", "") + 
        type + 
        StringDecryptor.decrypt("", "") + 
        business + 
        StringDecryptor.decrypt("", "") + 
        adPosition + 
        StringDecryptor.decrypt("", "") + 
        adBidFloorPrice + 
        ")"
}
