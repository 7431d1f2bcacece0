/*
 * Serializable holder of one mutable token; toString returns a decrypted prefix, then the token,
 * then a closing parenthesis.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecryptor
import kotlinx.serialization.Serializable

@Serializable
data class AjConfig(
    var token: String
){


    override fun toString(): String {
        return buildString {
            append(StringDecryptor.decrypt("",""))
            append(token)
            append(')')
        }
    }
}
