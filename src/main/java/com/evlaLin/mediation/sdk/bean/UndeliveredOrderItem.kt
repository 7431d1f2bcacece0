/*
 * Holds one undelivered order record, which UnAckOrderBean.from copies into an acknowledgement
 * bean. Every field is nullable except quantity, which must always be supplied.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class UndeliveredOrderItem(
    val order_no: String?,
    val product_sku: String?,
    val product_type: Int?,
    val channel: Int?,
    val created_at: String?,
    val passport_token: String?,
    val transaction_id: String?,
    val quantity: Int,
){
    override fun toString(): String {
        // Builds the text from decrypted labels and field values in declaration order, except that
        // quantity comes last; null values appear as null.
        return  StringDecryptor.decrypt("602A3E8AED8CB4")+order_no+ StringDecryptor.decrypt("633B249F")+product_sku+ StringDecryptor.decrypt("1833249FB7AFF176")+product_type+
                StringDecryptor.decrypt("19B34C92BF14F77F")+channel+ StringDecryptor.decrypt("77192486E9")+created_at+ StringDecryptor.decrypt("772C249FE1")+passport_token+
                StringDecryptor.decrypt("7B0F3C96E1A8B05B2DB4086E6AEA4B")+transaction_id+ StringDecryptor.decrypt("1A352C80EB")+quantity+")"
    }
}
