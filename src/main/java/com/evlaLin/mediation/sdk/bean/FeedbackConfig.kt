/*
 * Holds one nullable support_email. After a fixed prefix, toString passes it, possibly null, to
 * StringBuilderCharUtils.appendStringAndChar together with ')'.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

data class FeedbackConfig(val support_email: String?) {
    override fun toString(): String {
        return StringBuilderCharUtils.appendStringAndChar(
            StringBuilder()
                .append(StringDecryptor.decrypt("", "")),
            support_email,
            ')'
        )
    }
}
