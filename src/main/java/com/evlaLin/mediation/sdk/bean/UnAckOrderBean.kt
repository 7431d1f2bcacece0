/*
 * Describes an order awaiting acknowledgement, built either directly or from an
 * UndeliveredOrderItem through the companion's from. Every field has a default, so the no-argument
 * constructor works. The two non-null strings default to empty and quantity to zero. Its custom
 * toString joins decrypted labels with each field value.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class UnAckOrderBean(
    val purchase_token: String = "",
    val w_product_name: String = "",
    val quantity: Int = 0,
    val order_no: String? = null,
    val product_sku: String? = null,
    val product_type: Int? = null,
    val channel: Int? = null,
    val created_at: String? = null,
    val passport_token: String? = null,
    val transaction_id: String? = null
) {

    companion object {

        // 从 UndeliveredOrderItem 转换
        fun from(item: UndeliveredOrderItem): UnAckOrderBean {
            // The item's transaction_id feeds both purchase_token and transaction_id, and its
            // product_sku feeds both w_product_name and product_sku; only the non-null copies fall
            // back to an empty string. For example, transaction_id null and product_sku "gem_100"
            // give purchase_token "", transaction_id null and w_product_name "gem_100".
            return UnAckOrderBean(
                purchase_token = item.transaction_id ?: "",
                w_product_name = item.product_sku ?: "",
                quantity = item.quantity,
                order_no = item.order_no,
                product_sku = item.product_sku,
                product_type = item.product_type,
                channel = item.channel,
                created_at = item.created_at,
                passport_token = item.passport_token,
                transaction_id = item.transaction_id
            )
        }
    }

    override fun toString(): String {
        // Nullable fields print as the word null and the empty defaults print as nothing, so both
        // cases stay visible in the output.
        return StringDecryptor.decrypt("517C3F94E5B0C40658B1D52241")+purchase_token+ StringDecryptor.decrypt("D028D8A6AD57B6E4578A84018A302DDB0498E353")+w_product_name+ StringDecryptor.decrypt("0F0DE94267EC79")+quantity+ StringDecryptor.decrypt("0F0DE94267EC6B")+order_no+StringDecryptor.decrypt("0F0DE94267EC76")+product_sku+ StringDecryptor.decrypt("0F0DE94267EC7C")+product_type+
                StringDecryptor.decrypt("0F0DEB48279B51CF")+channel+ StringDecryptor.decrypt("0F0DE94267FC7E")+created_at+ StringDecryptor.decrypt("0F0DE94267EC7E")+passport_token+
                StringDecryptor.decrypt("0F0DE94267EC60")+transaction_id+")"
    }
}
