/*
 * Wraps a typed payload with a numeric result code, a message and an optional traceId, and treats
 * only code 200 as success.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    val data: T,
    val traceId: String? = null
) {
    /**
     * Exact match only: any other code, including other 2xx values, counts as failure.
     */
    fun isSuccessful(): Boolean = (code == 200)
    
    override fun toString(): String =
        StringBuilderCharUtils.appendStringAndChar(
            StringBuilder()
                .append(StringDecryptor.decrypt("", "")).append(code)
                .append(StringDecryptor.decrypt("", "")).append(message)
                .append(StringDecryptor.decrypt("", "")).append(data)
                .append(StringDecryptor.decrypt("", "")),
            traceId,
            ')'
        )
}
