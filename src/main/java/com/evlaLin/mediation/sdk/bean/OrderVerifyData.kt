/*
 * Wraps the ticket returned by payment verification; decrypt passes a non-blank ticket to
 * RsaTicketDecryptor and returns null for a null or blank one.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

/**
 * 支付校验返回结果-加密数据
 * @property fulfillment_ticket 密钥鉴定数据
 */
data class OrderVerifyData(
    val fulfillment_ticket: String?
){
    /**
     * 解密fulfillment_ticket，为空或空白时返回null
     */
    fun decrypt() = if(fulfillment_ticket.isNullOrBlank()) null else RsaTicketDecryptor.decryptTicket(fulfillment_ticket)

    /**
     * The ticket is handed to appendStringAndChar as it is, even when null.
     */
    override fun toString(): String = StringBuilderCharUtils.appendStringAndChar(
        StringBuilder().append(StringDecryptor.decrypt("", "")),
        fulfillment_ticket, ')')
}
