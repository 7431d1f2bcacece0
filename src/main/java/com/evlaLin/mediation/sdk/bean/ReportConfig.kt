/*
 * Holds the reporting batch size and period; the heartbeat period defaults to 60 if omitted but
 * may still be passed as null.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

data class ReportConfig(
    val batchSize     :Int,
    val periodSeconds    :Int,
    val heartPeriodSeconds    :Int? = 60,
    ) {
    override fun toString(): String {
        return StringDecryptor.decrypt("", "") + batchSize + StringDecryptor.decrypt("", "") + periodSeconds + StringDecryptor.decrypt("", "") + heartPeriodSeconds + ")"
    }
}
