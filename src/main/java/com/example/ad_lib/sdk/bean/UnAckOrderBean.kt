/*
 * Serializable purchase record: token, product name and quantity.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecryptor
import helpers.HashCombiner
import kotlinx.serialization.Serializable

@Serializable
data class UnAckOrderBean(val purchase_token: String,
                          val w_product_name:String,val quantity:Int
) {
    /**
     * Token hash times 31, folded with w_product_name by HashCombiner.combine, plus quantity,
     * whose Int hash is itself, so quantity 3 adds 3.
     */
    override fun hashCode(): Int {
        var result = purchase_token.hashCode() * 31
        result = HashCombiner.combine(result, 31, w_product_name)
        return quantity.hashCode() + result
    }
    override fun toString(): String {
        return StringDecryptor.decrypt("", "")+purchase_token+
                StringDecryptor.decrypt("", "")+w_product_name+ StringDecryptor.decrypt("", "")+quantity+")"
    }
}
