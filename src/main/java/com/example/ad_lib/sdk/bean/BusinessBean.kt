/*
 * Serializable name and appKey pair whose toString joins decrypted text pieces, both fields and a
 * closing parenthesis.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecryptor

import kotlinx.serialization.Serializable

@Serializable
data class BusinessBean(
    var name: String,
    var appKey: String = ""
) {

    override fun toString(): String {
        return StringDecryptor.decrypt("", "") + name + StringDecryptor.decrypt("", "") + appKey + ')'
    }
}
