/*
 * Holds three nullable app settings as an immutable data class, with a custom text form that
 * replaces the generated one.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class TikTokConfig( val app_id: String?,val app_secret: String?,
                         val tiktok_app_id: String?) {
    override fun toString(): String {
        // A null field prints as the word null, because Kotlin string concatenation turns a null
        // value into that text.
        return StringDecryptor.decrypt("5179D2BDAB213B324DD962B45826510DD136E00C3B007DBB437DB4213CF0FC8B47")+app_id+ StringDecryptor.decrypt("71EA2E311B1B839AD44C")+app_secret+ StringDecryptor.decrypt("71C20F9D487C345C2252D80EBA592E63BC6790")+tiktok_app_id+")"
    }
}
