/*
 * Pairs a product id with its dollar price; both fields can be reassigned after construction.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class ProduceBean(
    var  productId           :String ,
    var  dollar_price     :Double ,
){
    override fun toString(): String {
        return StringDecryptor.decrypt("", "") + productId + StringDecryptor.decrypt("", "") + dollar_price + ")"
    }
}
