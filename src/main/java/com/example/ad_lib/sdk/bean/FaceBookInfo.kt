/*
 * Holds a user's id, name and avatar URL as non-null mutable strings.
 */
package com.example.ad_lib.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class FaceBookInfo(
    var id: String,
    var name: String,
    var avatarUrl: String
) {

    /**
     * Labels come from decrypt calls, with a closing parenthesis appended.
     */
    override fun toString(): String {
        return StringDecryptor.decrypt("", "") + id +
                StringDecryptor.decrypt("", "") + name +
                StringDecryptor.decrypt("", "") + avatarUrl + ")"
    }

}
