/*
 * Serializable holder for an app_id and server_url pair, both mutable.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecryptor
import kotlinx.serialization.Serializable

@Serializable
data class ThinkingConfig(var app_id: String, var server_url: String) {
    /**
     * Joins decrypted pieces with both fields, closing with ")".
     */
    override fun toString(): String {
        return StringDecryptor.decrypt("", "") + app_id + StringDecryptor.decrypt("", "") + server_url + ")"
    }
}
