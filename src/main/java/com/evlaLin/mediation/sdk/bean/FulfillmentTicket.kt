/*
 * Holds one fulfillment ticket: its order, product, channel, transaction and environment fields,
 * all nullable. It adds a sandbox check and a text form built from decrypted labels.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

/**
 * 发货单
 */
data class FulfillmentTicket(
    val order_no: String?,
    val uuid: String?,
    val product_sku: String?,
    val channel: Int?,
    val transaction_id: String?,
    val order_id: String?,
    val environment: String?,
    val product_type: Int?
) {
    /**
     * Returns true when environment matches either of two decrypted values, ignoring letter case.
     */
    fun isSandbox(): Boolean = environment.equals(StringDecryptor.decrypt("", ""), ignoreCase = true)
            || environment.equals(StringDecryptor.decrypt("", ""), ignoreCase = true)

    override fun toString(): String {
        // Each field follows its own decrypted label, and a null field appears as the text "null".
        // A closing parenthesis ends the result.
        return StringDecryptor.decrypt("", "") + order_no + StringDecryptor.decrypt("", "") + uuid + StringDecryptor.decrypt("", "") + product_sku + StringDecryptor.decrypt("", "") + channel + StringDecryptor.decrypt("", "") + transaction_id + StringDecryptor.decrypt("", "") + order_id + StringDecryptor.decrypt("", "") + environment + StringDecryptor.decrypt("", "") + product_type + ")"
    }
}
