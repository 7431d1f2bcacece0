/*
 * Holds a playable ad's id, product id and url in an immutable data class. Each instance is
 * checked through AdParamValidator when it is built, and toString renders the fields with
 * decrypted labels.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.AdParamValidator
import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringLookup
import com.evlaLin.mediation.StringDecryptor

/**
 * Playable 广告数据类
 */
data class WonderAdPlayable(val id: String, val product_id: String, val url: String) {
    /**
     * This block also runs for copy(), so every instance, however it is built, goes through
     * validation.
     */
    init {
        AdParamValidator.validateArgs(
            product_id,
            StringLookup.lookup("", "", id, "", ""),
            "",
            "",
            url
        )
    }

    // 重写 toString 方法
    override fun toString(): String {
        return StringBuilderCharUtils.appendStringAndChar(
            StringBuilder()
                .append(StringDecryptor.decrypt("", ""))
                .append(id)
                .append(StringDecryptor.decrypt("", ""))
                .append(product_id)
                .append(StringDecryptor.decrypt("", "")),
            url,
            ')'
        )
    }

}
