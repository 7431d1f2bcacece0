/*
 * Pairs an integer error code with a message and defines the catalogue of known codes with their
 * default messages. Codes 10000001 to 10000026 mark show failures, and 30000001 marks a fill
 * failure. The companion's map gives every one of these constants a decrypted default message.
 * create and fromCode both take the message from that map and fall back to one more decrypted text
 * for codes it lacks. message is a var, so it can be changed after creation, and that also changes
 * what equals, hashCode and toString return.
 */
package com.evlaLin.mediation.sdk.enums

import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

/**
 * 广告错误码定义
 */
data class AdErrorCode(
    val code: Int,
    var message: String
) {
    /**
     * Holds the constants, the private message map and the two factory methods. The const values
     * are inlined at use sites, so all the decrypt calls that fill the map run together when
     * create or fromCode is first called.
     */
    companion object {
        // 广告展示失败码
        const val CODE_SHOW_FAILED_AD_FAIL = 10000001
        /**
         * Show-failure codes rise by one from 10000001. A new code also needs an entry in
         * defaultErrorCodes, or create and fromCode give it only the fallback message.
         */
        const val CODE_SHOW_FAILED_FULL_AD_SHOWING = 10000002
        const val CODE_SHOW_FAILED_AD_NOT_READY = 10000003
        const val CODE_SHOW_FAILED_CONFIG_SWITCH_OFF = 10000004
        const val CODE_SHOW_FAILED_CONFIG_LEVEL = 10000005
        const val CODE_SHOW_FAILED_CONFIG_PLAY_TIME = 10000006
        const val CODE_SHOW_FAILED_CONFIG_IMPRESSION_INTERVAL = 10000007
        const val CODE_SHOW_FAILED_CONFIG_LEVEL_INTERVAL = 10000008
        const val CODE_SHOW_FAILED_CONFIG_DAILY_LIMIT = 10000009
        const val CODE_SHOW_FAILED_NO_CONFIG = 10000010
        const val CODE_SHOW_FAILED_CONFIG_LAUNCH_TIMES = 10000011
        const val CODE_SHOW_FAILED_REMOVE_AD = 10000012
        const val CODE_SHOW_FAILED_SHORT_DEVICE = 10000013
        const val CODE_SHOW_FAILED_CONFIG_TIMES_INTERVAL = 10000014
        const val CODE_SHOW_FAILED_CONFIG_DAY_INTERVAL = 10000015
        const val CODE_SHOW_FAILED_SDK_NOT_INIT = 10000016
        const val CODE_SHOW_FAILED_AD_SDK_NOT_INIT = 10000017
        const val CODE_SHOW_FAILED_AD_SDK_INIT_FAIL = 10000018
        const val CODE_SHOW_FAILED_CONFIG_RV_INTER_IMPRESSION_INTERVAL = 10000019
        const val CODE_SHOW_FAILED_INTER_LOSE_NATIVE = 10000020
        const val CODE_SHOW_FAILED_CONFIG_TOTAL_ACTIVE_DAYS = 10000021
        const val CODE_SHOW_FAILED_CONFIG_STREAK_ACTIVE_DAYS = 10000022
        const val CODE_SHOW_FAILED_RISK_USER_BLOCK = 10000023
        const val CODE_SHOW_FAILED_CONFIG_YESTERDAY_ONLINE_TIME = 10000024
        const val CODE_SHOW_FAILED_CONFIG_TOTAL_PAY_AMOUNT = 10000025
        const val CODE_SHOW_FAILED_CONFIG_STREAK_LEVEL_LOSE = 10000026

        // 广告填充失败码
        const val CODE_FILL_FAILED_ACTIVITY_NULL = 30000001

        // 默认错误码消息映射
        private val defaultErrorCodes = mapOf(
            CODE_SHOW_FAILED_AD_FAIL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_FULL_AD_SHOWING to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_AD_NOT_READY to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_SWITCH_OFF to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_LEVEL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_PLAY_TIME to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_IMPRESSION_INTERVAL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_LEVEL_INTERVAL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_DAILY_LIMIT to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_NO_CONFIG to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_LAUNCH_TIMES to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_REMOVE_AD to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_SHORT_DEVICE to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_TIMES_INTERVAL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_DAY_INTERVAL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_SDK_NOT_INIT to StringDecryptor.decrypt("", ""),
            CODE_FILL_FAILED_ACTIVITY_NULL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_AD_SDK_NOT_INIT to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_AD_SDK_INIT_FAIL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_RV_INTER_IMPRESSION_INTERVAL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_INTER_LOSE_NATIVE to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_TOTAL_ACTIVE_DAYS to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_STREAK_ACTIVE_DAYS to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_RISK_USER_BLOCK to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_YESTERDAY_ONLINE_TIME to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_TOTAL_PAY_AMOUNT to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_STREAK_LEVEL_LOSE to StringDecryptor.decrypt("", "")
        )

        /**
         * Chooses the message in this order: customMessage if it is not null (an empty string
         * still counts), then the map entry for code, then the fallback text. For example,
         * create(10000003) takes the default for AD_NOT_READY, create(10000003, "late") keeps
         * "late", and create(42) gets the fallback.
         */
        fun create(code: Int, customMessage: String? = null): AdErrorCode {
            return AdErrorCode(code, customMessage ?: defaultErrorCodes.get(code) ?: StringDecryptor.decrypt("", ""))
        }

        /**
         * 根据预定义的错误码创建 AdErrorCode 实例
         */
        fun fromCode(code: Int): AdErrorCode {
            // Gives the same result as create(code) with no custom message.
            return AdErrorCode(code, defaultErrorCodes[code] ?: StringDecryptor.decrypt("", ""))
        }
    }

    // 重写 toString 方法
    override fun toString() =
        StringBuilderCharUtils.appendStringAndChar(
            StringBuilder()
                .append(StringDecryptor.decrypt("", ""))
                .append(code).append(StringDecryptor.decrypt("", "")),
            message,
            ')'
        )

}
