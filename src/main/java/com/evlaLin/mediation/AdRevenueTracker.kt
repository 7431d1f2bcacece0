/*
 * Forwards ad impression revenue from AppLovin MAX, Unity LevelPlay and Google AdMob to the TikTok
 * Business SDK as ad revenue events. Each public method follows the same path. It returns early
 * with a debug log when trackingEnabled is false. Otherwise it copies the ad's fields into a flat
 * JSONObject under keys from StringDecryptor and adds the caller's source and some fixed values.
 * It then logs the JSON, builds a TTAdRevenueEvent from it and tracks it. The only state shared
 * between the methods is the trackingEnabled flag.
 */
package com.evlaLin.mediation

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdapterResponseInfo
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.TTAdRevenueEvent
import com.unity3d.mediation.impression.LevelPlayImpressionData
import org.json.JSONException
import org.json.JSONObject

object AdRevenueTracker {
    // Decrypted once at class load; the results are not kept.
    init {
        StringDecryptor.decrypt("", "")
        StringDecryptor.decrypt("", "")
        StringDecryptor.decrypt("", "")
        StringDecryptor.decrypt("", "")
        StringDecryptor.decrypt("", "")
    }

    /**
     * Every report method reads this gate first; it starts false, so all reports are dropped with
     * only a debug log until a caller sets it to true.
     */
    @JvmField
    var trackingEnabled = false

    /**
     * Reports a MAX impression; the country comes from the AppLovin SDK configuration for
     * SdkBootstrap.application, not from the ad, so it is whatever that configuration holds at
     * call time.
     */
    @JvmStatic
    fun reportMaxAdRevenue(source: String, ad: MaxAd) {
        if (!trackingEnabled) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }

        // revenue is a Double; Android's JSONObject.put rejects NaN or infinite doubles with
        // JSONException, which would jump to the catch below before any later field is written.
        val revenue = ad.revenue
        val country = AppLovinSdk.getInstance(SdkBootstrap.application).configuration.countryCode
        val network = ad.networkName
        val adUnitId = ad.adUnitId
        val adFormat = ad.format.toString()
        val placement = ad.placement
        val creativeId = ad.networkPlacement

        // All puts share one try block: if any put throws, the remaining fields are skipped, the
        // exception is swallowed, and the partly filled object is still logged and sent.
        val json = JSONObject()
        try {
            json.put(StringDecryptor.decrypt("", ""), revenue)
            json.put(StringDecryptor.decrypt("", ""), country)
            json.put(StringDecryptor.decrypt("", ""), network)
            json.put(StringDecryptor.decrypt("", ""), adUnitId)
            json.put(StringDecryptor.decrypt("", ""), adFormat)
            json.put(StringDecryptor.decrypt("", ""), placement)
            json.put(StringDecryptor.decrypt("", ""), creativeId)
            // After the ad fields come a constant pair from StringDecryptor, the caller's source,
            // network a second time under another key, and one more constant pair.
            json.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
            json.put(
                StringDecryptor.decrypt("", ""),
                source
            )
            json.put(StringDecryptor.decrypt("", ""), network)
            json.put(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
        } catch (ignored: JSONException) {
        }

        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + json)
        // The event is built from whatever the JSON holds at this point; nothing checks that the
        // expected keys are present.
        val event: TTAdRevenueEvent = TTAdRevenueEvent.newBuilder(json)
            .build()
        TikTokBusinessSdk.trackTTEvent(event)
    }

    /**
     * Reports a LevelPlay impression; the twelve impression fields are copied as they are, then
     * source is written under two different keys and network is repeated after the constants.
     */
    @JvmStatic
    fun reportLevelPlayImpression(source: String, data: LevelPlayImpressionData) {
        if (!trackingEnabled) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }

        val auctionId = data.auctionId
        val adUnitId = data.mediationAdUnitId
        val network = data.adNetwork
        val instanceName = data.instanceName
        val instanceId = data.instanceId
        val country = data.country
        val placement = data.placement
        // Revenue is taken straight from the impression data and put without conversion or
        // rounding.
        val revenue = data.revenue
        val precision = data.precision
        val abGroup = data.ab
        val segmentName = data.segmentName
        val encryptedCPM = data.encryptedCPM

        val json = JSONObject()
        try {
            json.put(StringDecryptor.decrypt("", ""), auctionId)
            json.put(StringDecryptor.decrypt("", ""), adUnitId)
            json.put(StringDecryptor.decrypt("", ""), network)
            json.put(StringDecryptor.decrypt("", ""), instanceName)
            json.put(StringDecryptor.decrypt("", ""), instanceId)
            json.put(StringDecryptor.decrypt("", ""), country)
            json.put(StringDecryptor.decrypt("", ""), placement)
            json.put(StringDecryptor.decrypt("", ""), revenue)
            json.put(StringDecryptor.decrypt("", ""), precision)
            json.put(StringDecryptor.decrypt("", ""), abGroup)
            json.put(StringDecryptor.decrypt("", ""), segmentName)
            json.put(StringDecryptor.decrypt("", ""), encryptedCPM)
            json.put(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            json.put(
                StringDecryptor.decrypt("", ""),
                source
            )
            json.put(
                StringDecryptor.decrypt("", ""),
                source
            )
            json.put(
                StringDecryptor.decrypt("", ""),
                network
            )
            json.put(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
        } catch (ignored: JSONException) {
        }

        // Logs the full payload with a prefix before tracking, in the same way as the other two
        // report methods.
        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + json)
        val event: TTAdRevenueEvent = TTAdRevenueEvent.newBuilder(json)
            .build()
        TikTokBusinessSdk.trackTTEvent(event)
    }

    /**
     * Reports an AdMob paid event; adapterResponseInfo and adSourceInfo are optional, and when
     * either is null its fields keep the empty-string defaults below.
     */
    @JvmStatic
    fun reportAdMobRevenue(
        source: String, adUnitId: String,
        adValue: AdValue,
        adapterResponseInfo: AdapterResponseInfo?,
        adSourceInfo: Bundle?
    ) {
        if (!trackingEnabled) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            return
        }

        val json = JSONObject()
        // valueMicros is sent raw in micro units, not converted: a value of 1500000 with currency
        // code USD stands for 1.5 dollars.
        val valueMicros = adValue.valueMicros
        val currencyCode = adValue.currencyCode
        val precisionType = adValue.precisionType
        var adSourceName = ""
        var adSourceId = ""
        var adSourceInstanceName = ""
        var adSourceInstanceId = ""
        if (adapterResponseInfo != null) {
            adSourceName = adapterResponseInfo.adSourceName
            adSourceId = adapterResponseInfo.adSourceId
            adSourceInstanceName = adapterResponseInfo.adSourceInstanceName
            adSourceInstanceId = adapterResponseInfo.adSourceInstanceId
        }
        // These start as empty strings but are nullable because Bundle.getString returns null for
        // a missing key; Android's JSONObject.put removes a key when given null, so a missing
        // bundle entry drops the field instead of sending an empty string.
        var latencyMillis: String? = ""
        var revenuePrecision: String? = ""
        var requestId: String? = ""
        if (adSourceInfo != null) {
            latencyMillis = adSourceInfo.getString(StringDecryptor.decrypt("", ""))
            revenuePrecision = adSourceInfo.getString(StringDecryptor.decrypt("", ""))
            requestId = adSourceInfo.getString(StringDecryptor.decrypt("", ""))
        }
        try {
            json.put(StringDecryptor.decrypt("", ""), valueMicros)
            json.put(StringDecryptor.decrypt("", ""), currencyCode)
            json.put(StringDecryptor.decrypt("", ""), precisionType)
            json.put(StringDecryptor.decrypt("", ""), adUnitId)
            json.put(StringDecryptor.decrypt("", ""), adSourceName)
            json.put(StringDecryptor.decrypt("", ""), adSourceId)
            json.put(StringDecryptor.decrypt("", ""), adSourceInstanceName)
            json.put(StringDecryptor.decrypt("", ""), adSourceInstanceId)
            json.put(StringDecryptor.decrypt("", ""), latencyMillis)
            json.put(StringDecryptor.decrypt("", ""), revenuePrecision)
            json.put(StringDecryptor.decrypt("", ""), requestId)
            // After the ad fields come a constant pair, source under two keys, adSourceName again
            // under another key, and a final constant pair.
            json.put(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            json.put(
                StringDecryptor.decrypt("", ""),
                source
            )
            json.put(
                StringDecryptor.decrypt("", ""),
                source
            )
            json.put(
                StringDecryptor.decrypt("", ""),
                adSourceName
            )
            json.put(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
        } catch (ignored: JSONException) {
        }

        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + json)
        val event: TTAdRevenueEvent = TTAdRevenueEvent.newBuilder(json)
            .build()
        TikTokBusinessSdk.trackTTEvent(event)
    }
}
