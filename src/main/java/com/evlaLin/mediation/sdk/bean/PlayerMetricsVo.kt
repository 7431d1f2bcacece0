/*
 * Holds yesterday's metrics for one player: online time, total payment with its currency, and a
 * loss count for the level with the longest losing streak. Each of these three data groups has its
 * own status string and update timestamp. Every field is nullable and defaults to null, so a
 * partly filled record is valid. Each ready check compares one group's status with the shared
 * STATUS_READY constant, and toString builds the text with decrypted labels.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

/**
 * 昨日数据实体类
 */
data class PlayerMetricsVo(
    /** 昨日日期 */
    val yesterday_date: String? = null,
    
    /** 昨日在线时长 */
    val yesterday_online_time: Double? = null,
    
    /** 昨日累计充值金额 */
    val total_pay_amount: Double? = null,
    
    /** 充值币种 */
    val currency: String? = null,
    
    /** 昨日最大连败等级关在该等级失败的次数 */
    val streak_level_lose_count: Long? = null,
    
    /** 在线时长数据状态 */
    val online_status: String? = null,
    
    /** 支付数据状态 */
    val payment_status: String? = null,
    
    /** 最大连败等级关数据状态 */
    val level_status: String? = null,
    
    /** 在线时长数据更新时间戳 */
    val online_updated_at: Long? = null,
    
    /** 支付数据更新时间戳 */
    val payment_updated_at: Long? = null,
    
    /** 最大连败等级关数据更新时间戳 */
    val level_updated_at: Long? = null
) {
    companion object {
        @JvmField
        val STATUS_READY = StringDecryptor.decrypt("", "")
        
        @JvmField
        val STATUS_PENDING = StringDecryptor.decrypt("", "")
        
        @JvmField
        val STATUS_UNAVAILABLE = StringDecryptor.decrypt("", "")
    }
    
    /**
     * 判断最大连败等级关数据状态是否为已就绪
     */
    fun isLevelReady(): Boolean {
        // The == check is null-safe, so a missing status compares without throwing.
        return level_status == STATUS_READY
    }
    
    /**
     * Checks the online-time group with the same rule as the level check.
     */
    fun isOnlineReady(): Boolean {
        return online_status == STATUS_READY
    }
    /**
     * Checks the payment group with the same rule.
     */
    fun isPaymentReady(): Boolean {
        return payment_status == STATUS_READY
    }

    /**
     * Overrides the generated data-class toString, and string concatenation prints any null field
     * as "null".
     */
    override fun toString(): String {
        return StringDecryptor.decrypt("", "") +
                yesterday_date + StringDecryptor.decrypt("", "") +
                yesterday_online_time + StringDecryptor.decrypt("", "") +
                total_pay_amount + StringDecryptor.decrypt("", "") +
                currency + StringDecryptor.decrypt("", "") +
                streak_level_lose_count + StringDecryptor.decrypt("", "") +
                online_status + StringDecryptor.decrypt("", "") +
                payment_status + StringDecryptor.decrypt("", "") +
                level_status + StringDecryptor.decrypt("", "") +
                online_updated_at + StringDecryptor.decrypt("", "") +
                payment_updated_at + StringDecryptor.decrypt("", "") +
                level_updated_at +
                ')'
    }
}
