/*
 * Holds the SDK's settings (appId, debug and the GDPR, COPPA and CCPA flags) as read-only values.
 * The only constructor is private, so a TDConfig comes from Builder.build(), which hands the
 * builder to the init block to copy each value once.
 */
package com.td.core

/**
 * 基本配置信息
 */
class TDConfig private constructor(builder: Builder) {

    /**
     * 开发者唯一标识
     */
    val appId: Int

    /**
     * 是否开启 debug 模式
     */
    val debug: Boolean

    /**
     * 是否 GDPR 合规保护
     */
    val GDPR: Boolean

    /**
     * 是否 COPPA 合规保护
     */
    val COPPA: Boolean

    /**
     * 是否 CCPA 合规保护
     */
    val CCPA: Boolean

    init {
        appId = builder.getAppId()
        debug = builder.getDebug()
        GDPR = builder.getGDPR()
        COPPA = builder.getCOPPA()
        CCPA = builder.getCCPA()
    }

    override fun toString(): String {
        return "TDConfig is appId $appId, gdpr $GDPR, coppa $COPPA, ccpa $CCPA, debug $debug"
    }

    class Builder {
        /**
         * Defaults used when a setter is not called are appId -1, debug off and all three
         * compliance flags on; build() checks none of them.
         */
        private var appId = -1
        private var debug = false
        private var gdpr = true
        private var coppa = true
        private var ccpa = true

        /**
         * Each setter returns the same builder, so calls can be chained before build().
         */
        fun setAppId(appId: Int): Builder {
            this.appId = appId
            return this
        }

        fun setDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun setGDPR(gdpr: Boolean): Builder {
            this.gdpr = gdpr
            return this
        }

        fun setCOPPA(coppa: Boolean): Builder {
            this.coppa = coppa
            return this
        }

        fun setCCPA(ccpa: Boolean): Builder {
            this.ccpa = ccpa
            return this
        }

        fun getAppId(): Int {
            return appId
        }

        fun getDebug(): Boolean {
            return debug
        }

        fun getGDPR(): Boolean {
            return gdpr
        }

        fun getCOPPA(): Boolean {
            return coppa
        }

        fun getCCPA(): Boolean {
            return ccpa
        }

        /**
         * Each call makes a new TDConfig from the builder's current values.
         */
        fun build(): TDConfig {
            return TDConfig(this)
        }
    }

}
