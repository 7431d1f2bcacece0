/*
 * Holds one analytics record for ad, level and purchase activity, with JSON names that Moshi maps
 * to snake_case keys. The usual flow is build, then copy to fill the remaining fields, then
 * sendEvent. build stamps a random UUID, a time corrected by the ClockHelper server sync when one
 * exists, and the current SessionTracker level. sendEvent caps the error message at 512 characters
 * and passes the event to EventReporter.saveEvent in a coroutine on AppScopes.ioScope. toString
 * lists every property in declaration order.
 */
package com.evlaLin.mediation.sdk.bean

import android.os.SystemClock
import com.squareup.moshi.Json
import com.evlaLin.mediation.AppScopes
import com.evlaLin.mediation.ClockHelper
import com.evlaLin.mediation.EventReporter
import com.evlaLin.mediation.StringDecryptor
import com.evlaLin.mediation.SessionTracker
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * 事件基类，包含事件的基础字段。
 * @param eventUuid 事件ID。
 * @param eventName 事件名称。
 * @param levelId 当前关卡ID。
 * @param levelTime 当前关卡时长。
 * @param levelProgress 当前关卡进度。
 * @param adSdk 广告SDK。
 * @param adFormat 广告形式。
 * @param adScene 广告位。
 * @param strategyId 投放策略ID。
 * @param adUnitId 广告ID。
 * @param adNetwork 广告网络。
 * @param fillTime 广告拉取耗时。
 * @param adRevenue 广告收益。
 * @param adAuctionId 广告竞价 ID。
 * @param orderId 订单号。
 * @param productType 商品类型。
 * @param productId 商品ID。
 * @param productName 商品名称。
 * @param productUsd 商品价格（美元）。
 * @param revenueLocal 商品价格（本地）。
 * @param currency 商品币种。
 * @param f1 额外字段1。
 * @param f2 额外字段2。
 * @param f3 额外字段3。
 * @param f4 额外字段4。
 * @param f5 额外字段5。
 * @param errorCode 错误码。
 * @param errorMsg 错误信息。
 * @param isSuccess 事件是否成功。
 */
data class Event(
    val id: Long = 0,
    @Json(name = "event_uuid")
    val eventUuid: String,
    @Json(name = "event_name")
    val eventName: String,
    @Json(name = "event_time")
    val eventTime: Long,
    val duration: Long? = null,
    @Json(name = "level_id")
    val levelId: Long? = null,
    @Json(name = "level_time")
    val levelTime: Long? = null,
    @Json(name = "level_progress")
    val levelProgress: Int? = null,
    @Json(name = "ad_sdk")
    val adSdk: String? = null,
    @Json(name = "ad_format")
    val adFormat: String? = null,
    @Json(name = "ad_scene")
    val adScene: String? = null,
    @Json(name = "strategy_id")
    val strategyId: String? = null,
    @Json(name = "ad_unit_id")
    val adUnitId: String? = null,
    @Json(name = "ad_network")
    val adNetwork: String? = null,
    @Json(name = "fill_time")
    val fillTime: Int? = null,
    @Json(name = "ad_revenue")
    val adRevenue: Double? = null,
    @Json(name = "ad_auction_id")
    val adAuctionId: String? = null,
    @Json(name = "order_id")
    val orderId: String? = null,
    @Json(name = "order_p_id")
    val orderPId: String? = null,
    @Json(name = "product_type")
    val productType: String? = null,
    @Json(name = "product_id")
    val productId: String? = null,
    @Json(name = "product_name")
    val productName: String? = null,
    @Json(name = "product_usd")
    val productUsd: Double? = null,
    @Json(name = "revenue_local")
    val revenueLocal: Double? = null,
    val currency: String? = null,
    val f1: String? = null,
    val f2: String? = null,
    val f3: String? = null,
    val f4: String? = null,
    val f5: String? = null,
    @Json(name = "is_success")
    val isSuccess: Boolean? = null,
    val name: String? = null,
    @Json(name = "error_code")
    val errorCode: Long? = null,
    @Json(name = "error_msg")
    val errorMsg: String? = null,
) {
    // The class is immutable, so truncation makes a copy and the caller's instance keeps its full
    // message. Example: a 600-character errorMsg is sent as its first 512 characters. A message of
    // exactly 512 characters, a null message or an empty one sends this instance unchanged.
    fun sendEvent() {
        // 错误信息过长时截断
        val eventToSend = if (errorMsg != null && errorMsg.isNotEmpty() && errorMsg.length > MAX_ERROR_MSG_LENGTH) {
            this.copy(errorMsg = errorMsg.take(MAX_ERROR_MSG_LENGTH))
        } else {
            this
        }
        // launch returns at once, so sendEvent neither waits for the save nor learns whether it
        // succeeded. Any copy made above is the only value the coroutine captures.
        AppScopes.ioScope.launch {
            EventReporter.saveEvent(eventToSend)
        }
    }

    // Replaces the generated data-class toString. It writes id first and errorMsg last, each value
    // preceded by a separator obtained from StringDecryptor.decrypt, and ends with ')'. Null
    // properties are appended as the text "null". A property added to the constructor does not
    // show up here unless it is also appended.
    override fun toString(): String {
        return buildString {
            append(StringDecryptor.decrypt("", ""))
            append(id)
            append(StringDecryptor.decrypt("", ""))
            append(eventUuid)
            append(StringDecryptor.decrypt("", ""))
            append(eventName)
            append(StringDecryptor.decrypt("", ""))
            append(eventTime)
            append(StringDecryptor.decrypt("", ""))
            append(duration)
            append(StringDecryptor.decrypt("", ""))
            append(levelId)
            append(StringDecryptor.decrypt("", ""))
            append(levelTime)
            append(StringDecryptor.decrypt("", ""))
            append(levelProgress)
            append(StringDecryptor.decrypt("", ""))
            append(adSdk)
            append(StringDecryptor.decrypt("", ""))
            append(adFormat)
            append(StringDecryptor.decrypt("", ""))
            append(adScene)
            append(StringDecryptor.decrypt("", ""))
            append(strategyId)
            append(StringDecryptor.decrypt("", ""))
            append(adUnitId)
            append(StringDecryptor.decrypt("", ""))
            append(adNetwork)
            append(StringDecryptor.decrypt("", ""))
            append(fillTime)
            append(StringDecryptor.decrypt("", ""))
            append(adRevenue)
            append(StringDecryptor.decrypt("", ""))
            append(adAuctionId)
            append(StringDecryptor.decrypt("", ""))
            append(orderId)
            append(StringDecryptor.decrypt("", ""))
            append(orderPId)
            append(StringDecryptor.decrypt("", ""))
            append(productType)
            append(StringDecryptor.decrypt("", ""))
            append(productId)
            append(StringDecryptor.decrypt("", ""))
            append(productName)
            append(StringDecryptor.decrypt("", ""))
            append(productUsd)
            append(StringDecryptor.decrypt("", ""))
            append(revenueLocal)
            append(StringDecryptor.decrypt("", ""))
            append(currency)
            append(StringDecryptor.decrypt("", ""))
            append(f1)
            append(StringDecryptor.decrypt("", ""))
            append(f2)
            append(StringDecryptor.decrypt("", ""))
            append(f3)
            append(StringDecryptor.decrypt("", ""))
            append(f4)
            append(StringDecryptor.decrypt("", ""))
            append(f5)
            append(StringDecryptor.decrypt("", ""))
            append(isSuccess)
            append(StringDecryptor.decrypt("", ""))
            append(name)
            append(StringDecryptor.decrypt("", ""))
            append(errorCode)
            append(StringDecryptor.decrypt("", ""))
            append(errorMsg)
            // Closes the text after the final value.
            append(')')
        }
    }

    companion object {
        /**
         * Counted in UTF-16 chars, because both length and take measure a String in chars. The
         * constant is public, so other code can refer to the same limit.
         */
        const val MAX_ERROR_MSG_LENGTH = 512
        /**
         * build a basic event.
         *
         * @param eventName 事件名称。
         * */
        fun build(eventName: String): Event {
            // A fresh random UUID string per call gives each event its own identity. This is
            // separate from id, which build leaves at its default of 0.
            val eventUuid = UUID.randomUUID().toString()
            // timeSynced is read once, and that single value decides which clock the event uses.
            val timeSyncInit = ClockHelper.timeSynced
            // 已同步时以同步时刻的时间加上之后流逝的时间
            val eventTime = if (timeSyncInit) {
                // elapsedRealtime is monotonic and keeps counting through deep sleep, so the
                // offset is unaffected by changes to the device clock. Example: sync at elapsed
                // 10,000 ms with server time 1,000,000 ms, and now elapsed 15,000 ms, gives
                // 1,000,000 + 5,000 = 1,005,000.
                val elapsedRealtime = SystemClock.elapsedRealtime() - ClockHelper.elapsedRealtimeAtSync
                ClockHelper.serverTimeMillis + elapsedRealtime
            } else {
                // Before any sync the event uses the device wall clock, which the user can change.
                System.currentTimeMillis()
            }
            // The level is taken when the event is built, not when it is sent. It is converted to
            // Long because levelId is Long?.
            val currentLevel = SessionTracker.currentLevel.toLong()
            // Every field not passed here keeps its null default. Callers fill such fields with
            // copy before calling sendEvent.
            return Event(
                eventUuid = eventUuid,
                eventName = eventName,
                eventTime = eventTime,
                levelId = currentLevel,
            )
        }
    }
}
