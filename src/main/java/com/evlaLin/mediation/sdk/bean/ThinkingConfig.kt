/*
 * Holds an app_id and a server_url, both reassignable, and prints them by joining decrypted labels
 * with each value, ending in a closing parenthesis.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class ThinkingConfig(var app_id:String,var server_url:String) {
    override fun toString(): String {
        return StringDecryptor.decrypt("517DBB112BC603637AB97BD143267741880FC3754CC6E0A57FE94606CBC2D6B917",)+app_id+
                StringDecryptor.decrypt("71BA74C8A85FFD7146F540C27F330D")+server_url+")"

    }
}
