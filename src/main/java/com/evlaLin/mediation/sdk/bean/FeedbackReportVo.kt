/*
 * Moshi-mapped value with an optional ticketId and traceId, each defaulting to null when absent
 * from the JSON.
 */
package com.evlaLin.mediation.sdk.bean

import com.squareup.moshi.JsonClass
import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

/**
 * Moshi codegen builds the adapter from the property names, so renaming a property changes its
 * JSON key.
 */
@JsonClass(generateAdapter = true)
data class FeedbackReportVo(
    val ticketId: String? = null,
    val traceId: String? = null,
) {
    override fun toString(): String {
        return StringBuilderCharUtils.appendStringAndChar(
            StringBuilder()
                .append(StringDecryptor.decrypt("", "")).append(ticketId)
                .append(StringDecryptor.decrypt("", "")),
            traceId,
            ')'
        )
    }
}
