/*
 * Mutable pair of a name and an appKey that defaults to empty. toString appends name and hands
 * appKey with ')' to StringBuilderCharUtils.appendStringAndChar.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

data class BusinessBean(var name: String, var appKey: String = "") {
    override fun toString(): String {
        return StringBuilderCharUtils.appendStringAndChar(
            StringBuilder()
                .append(StringDecryptor.decrypt("", "")).append(name)
                .append(StringDecryptor.decrypt("", "")),
            appKey,
            ')'
        )
    }

}
