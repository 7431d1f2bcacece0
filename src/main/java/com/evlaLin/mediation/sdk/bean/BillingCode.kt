/*
 * Holds integer result codes for billing outcomes and maps each one to message text in a private
 * table. getMessageByCode is the only read path, and it falls back to a default text for unknown
 * codes.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

object BillingCode {

    const val CODE_CLIENT_NOT_READY = 100_000

    const val CODE_CLIENT_DISCONNECTED = 110_000

    const val CODE_PRODUCT_NOT_EXIST = 120_000

    const val CODE_PRODUCTS_LOADING = 125_000

    const val CODE_CONSUME_ERROR = 130_006

    const val CODE_USER_CANCELED = 140_000

    const val CODE_SERVICE_UNAVAILABLE = 150_000

    const val CODE_BILLING_UNAVAILABLE = 160_000

    const val CODE_ITEM_UNAVAILABLE = 170_000

    const val CODE_DEVELOPER_ERROR = 180_000

    const val CODE_ERROR = 190_000

    const val CODE_ITEM_ALREADY_OWNED = 200_000

    const val CODE_NETWORK_ERROR = 230_000

    const val CODE_FEATURE_NOT_SUPPORTED = 240_000

    const val CODE_PARAM_ERROR = 250_000

    const val CODE_PLATFORM_ERROR = 220_000


    /**
     * Built once, on first use of the object. It has an entry for all sixteen constants, so a
     * newly added code needs a line here or it gets the fallback text.
     */
    private val messageMap: Map<Int, String> = mapOf(
        CODE_CLIENT_NOT_READY to StringDecryptor.decrypt("", ""),
        CODE_CLIENT_DISCONNECTED to StringDecryptor.decrypt("", ""),
        CODE_PRODUCTS_LOADING to StringDecryptor.decrypt("", ""),
        CODE_PRODUCT_NOT_EXIST to StringDecryptor.decrypt("", ""),
        CODE_CONSUME_ERROR to StringDecryptor.decrypt("", ""),
        CODE_PLATFORM_ERROR to StringDecryptor.decrypt("", ""),
        CODE_PARAM_ERROR to StringDecryptor.decrypt("", ""),
        CODE_USER_CANCELED to StringDecryptor.decrypt("", ""),
        CODE_SERVICE_UNAVAILABLE to StringDecryptor.decrypt("", ""),
        CODE_BILLING_UNAVAILABLE to StringDecryptor.decrypt("", ""),
        CODE_ITEM_UNAVAILABLE to StringDecryptor.decrypt("", ""),
        CODE_DEVELOPER_ERROR to StringDecryptor.decrypt("", ""),
        CODE_ERROR to StringDecryptor.decrypt("", ""),
        CODE_ITEM_ALREADY_OWNED to StringDecryptor.decrypt("", ""),
        CODE_NETWORK_ERROR to StringDecryptor.decrypt("", ""),
        CODE_FEATURE_NOT_SUPPORTED to StringDecryptor.decrypt("", "")
    )


    fun getMessageByCode(code: Int): String {
        // Plain map lookup: 150_000 returns the CODE_SERVICE_UNAVAILABLE entry, while an unknown
        // code such as 0 takes the value after ?:, so a String comes back for every input.
        return messageMap[code] ?: StringDecryptor.decrypt("", "")
    }

}
