/*
 * Pairs a weight with a package name; toString gets its labels from StringDecryptor on every call.
 */
package com.example.ad_lib.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class PromotionBean(var weight: Double, var packName: String) {

    override fun toString(): String {
        return "${StringDecryptor.decrypt("", "")}$weight${StringDecryptor.decrypt("", "")}$packName)"
    }

}
