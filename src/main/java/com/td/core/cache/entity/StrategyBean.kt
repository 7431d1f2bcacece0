/*
 * Holds one ad unit's server strategy as a cached table row, keyed by unit_id. parseFromJson fills
 * it from a JSON string and falls back to built-in URLs and defaults for keys that are missing.
 * The on/off flags are kept as 0/1 integers and read through isServerCallback and refreshable().
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.common.iso.annotation.PrimaryKey

import org.json.JSONObject

@Entity(tableName = "td_strategy")
class StrategyBean {


    @ColumnInfo(name = "bid_url")
    var bidUrl: String = ""

    @ColumnInfo(name = "track_url")
    var trackUrl: String = ""

    @ColumnInfo(name = "crash_url")
    var crashUrl: String = ""

    @ColumnInfo(name = "feedback_url")
    var feedbackUrl: String = ""

    @ColumnInfo(name = "callback_url")
    var callbackUrl: String = ""

    @ColumnInfo(name = "refresh_pacing")
    var refreshPacing: Int = 5

    @field:ColumnInfo(name = "unit_id")
    @field:PrimaryKey()
    var unitId: String = ""

    @ColumnInfo(name = "ad_cache_time")
    var adCacheTime: Int = 1000 * 60 * 60

    @ColumnInfo(name = "reward_name")
    var rewardName: String = ""

    @ColumnInfo(name = "reward_number")
    var rewardNumber: String = ""

    @ColumnInfo(name = "refresh_control")
    private var refreshControl: Int = 0   // 0: off 1: on

    @ColumnInfo(name = "server_callback")
    private var serverCallback: Int = 0 //  0: off 1: on

    val isServerCallback: Boolean
        get() = serverCallback == 1

    fun parseFromJson(jsonStr: String) {
        try {
            val jsonObj = JSONObject(jsonStr)
            bidUrl = jsonObj.optString("bidUrl",
                "https://sdk-engine.adsdk.example/sdk/bid?token=YOUR_BID_TOKEN")
            crashUrl = jsonObj.optString("crashReportUrl",
                "https://crash-server.adsdk.example/sdk/crash/report")
            feedbackUrl = jsonObj.optString("feedBackReportUrl",
                "https://event-server.adsdk.example/sdk/feedBack/report")

            trackUrl = jsonObj.optString("eventReportUrl",
                "https://event-server.adsdk.example/sdk/event/report")
            callbackUrl = jsonObj.optString("rewardCallbackUrl",
                "https://crash-server.adsdk.example/sdk/reward/callback")
            // optInt with no fallback gives 0 when "autoRefresh" is absent, so refreshing stays
            // off.
            refreshControl = jsonObj.optInt("autoRefresh")
            refreshPacing = jsonObj.optInt("refreshPacing", refreshPacing)
            // The JSON value is in minutes: 60 gives 60 * 1000 * 60 = 3,600,000 ms, and 5 gives
            // 300,000 ms.
            val time = jsonObj.optInt("adCacheTime", 60)
            adCacheTime = time * 1000 * 60
            unitId = jsonObj.optString("placementId")
            rewardName = jsonObj.optString("rewardName")
            rewardNumber = jsonObj.optString("rewardNumber")
            serverCallback = if (jsonObj.optBoolean("isServerCallback")) 1 else 0
            // optString returns an empty string for a missing "placementId", so such strategies
            // are stored under the key "init".
            if (unitId.isEmpty()) {
                unitId = "init"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshable() = refreshControl == 1
    
}
