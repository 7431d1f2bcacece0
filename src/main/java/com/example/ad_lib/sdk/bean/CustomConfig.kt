/*
 * Pairs an ad privacy string with a nullable, mutable list of custom ad entries.
 */
package com.example.ad_lib.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class CustomConfig(
    var adPrivacy: String,
    var adCustomList: MutableList<CustomAdConfig>?
) {

    /**
     * A null list prints as null.
     */
    override fun toString(): String {
        return StringDecryptor.decrypt("", "") + adPrivacy +
                StringDecryptor.decrypt("", "") + adCustomList + ")"
    }
}
