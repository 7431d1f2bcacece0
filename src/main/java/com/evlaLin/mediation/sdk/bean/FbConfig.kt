/*
 * Carries facebook_id and facebook_client_token as immutable fields. toString appends facebook_id
 * directly and hands facebook_client_token with ')' to StringBuilderCharUtils.appendStringAndChar.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

data class FbConfig(val facebook_id: String, val facebook_client_token: String) {
    override fun toString(): String {
        return StringBuilderCharUtils.appendStringAndChar(
            StringBuilder()
                .append(StringDecryptor.decrypt("", "")).append(facebook_id)
                .append(StringDecryptor.decrypt("", "")),
            facebook_client_token,
            ')'
        )
    }

}
