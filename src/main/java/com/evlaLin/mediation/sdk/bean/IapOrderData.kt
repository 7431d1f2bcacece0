/*
 * Carries one order's number and passport token, both non-null.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

/**
 * 订单数据
 */
data class IapOrderData(
    val order_no: String,
    val passport_token: String
) {
    override fun toString(): String {
        // Builds a decrypted prefix, order_no and a second decrypted label, then passes them with
        // passport_token and ')' to StringBuilderCharUtils to finish.
        return StringBuilderCharUtils.appendStringAndChar(
            StringBuilder().append(StringDecryptor.decrypt("", "")).append(order_no)
                .append(StringDecryptor.decrypt("", "")), passport_token, ')'
        )
    }
}
