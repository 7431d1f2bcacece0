/*
 * Pairs a numeric ad error code with a readable message. The companion holds the code constants
 * and a table that maps each of them to a message from StringDecryptor.decrypt; the table is built
 * once, when the companion is first initialized. Callers get instances through create or fromCode.
 * Both look the code up in that table and use a shared fallback message for codes it does not
 * hold. The values fall in three ranges: 1000xxxx for show failures, 20000001 for the volume case
 * and 30000001 for the fill failure.
 */
package com.example.ad_lib.sdk.enums

import strings.StringDecryptor

/**
 * message is a var, so a holder can replace the text after creation. The data-class equality
 * compares both code and message.
 */
data class AdErrorCode(val code: Int, var message: String) {
    companion object {

        /**
         * 全屏广告已在显示
         */
        const val CODE_SHOW_FAILED_FULL_AD_SHOWING = 10000002

        /**
         * Show-failure codes fill 10000001 to 10000018 with no gaps. A new code needs its own
         * entry in defaultErrorCodes, or it gets the fallback message.
         */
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

        /**
         * 广告未初始化
         */
        const val CODE_SHOW_FAILED_SDK_NOT_INIT = 10000016

        /**
         * 广告未初始化
         */
        const val CODE_SHOW_FAILED_AD_SDK_NOT_INIT = 10000017

        /**
         * 广告初始化失败
         */
        const val CODE_SHOW_FAILED_AD_SDK_INIT_FAIL = 10000018


        /**
         * 广告已失败
         */
        const val CODE_SHOW_FAILED_AD_FAIL = 10000001

        const val CODE_SHOW_FAILED_VOLUME_NONE = 20000001

        /**
         * 填充时获取到的Activity为空
         */
        const val CODE_FILL_FAILED_ACTIVITY_NULL = 30000001

        /**
         * Holds twenty entries, one for each constant above, so every declared code has its own
         * message. Each message is decrypted once here rather than on every lookup.
         */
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
            CODE_SHOW_FAILED_VOLUME_NONE to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_REMOVE_AD to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_SHORT_DEVICE to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_TIMES_INTERVAL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_DAY_INTERVAL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_SDK_NOT_INIT to StringDecryptor.decrypt("", ""),
            CODE_FILL_FAILED_ACTIVITY_NULL to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_AD_SDK_NOT_INIT to StringDecryptor.decrypt("", ""),
            CODE_SHOW_FAILED_AD_SDK_INIT_FAIL to StringDecryptor.decrypt("", ""),
        )


        /**
         * For example, create(10000003) gives the table text, and create(10000003, "retry") keeps
         * "retry". create(99) gives the fallback from the decrypt call on the next line. Only a
         * null customMessage falls back to a generated message.
         */
        fun create(code: Int, customMessage: String? = null): AdErrorCode {
            val message = defaultErrorCodes[code] ?: StringDecryptor.decrypt("", "")
            return AdErrorCode(code, customMessage ?: message)
        }

        /**
         * Gives the same result as create(code) with no custom message.
         */
        fun fromCode(code: Int): AdErrorCode {
            return AdErrorCode(code, defaultErrorCodes[code] ?: StringDecryptor.decrypt("", ""))
        }
    }
}
