/*
 * Picks which ad SDK to use and holds the ad strategy configuration. Strategy items come from the
 * fetched adStrategyItems list, with a lazily built default map keyed by scene as the fallback.
 * getAdCondConfig reads one scene's item, and most decisions here depend on it. resolveAdSource
 * combines that config with the attribution network, the campaign, the days since first login and
 * a hash of a stored value to choose a source. applyConfig pushes the config flags into logging,
 * analytics and event mappings, and the first addInitCallback call starts the strategy fetch.
 */
package com.evlaLin.mediation

import cn.thinkingdata.analytics.TDAnalytics
import com.evlaLin.mediation.sdk.bean.AdCondConfig
import com.evlaLin.mediation.sdk.bean.AdStrategyItem
import com.evlaLin.mediation.sdk.bean.adCondConfig
import kotlinx.coroutines.launch
import java.security.MessageDigest
import kotlin.math.abs

object AdConfigManager {

    /**
     * Captured when the object is first initialised.
     */
    var startTime = System.currentTimeMillis()
    /**
     * Built on first access and then reused.
     */
    val defaultStrategies by lazy { buildDefaultStrategies() }
    /**
     * Guarded by synchronizing on the list itself; null callbacks are never added.
     */
    val pendingInitCallbacks = ArrayList<((Boolean, List<AdStrategyItem>?, String?) -> Unit)?>()

    /**
     * Volatile so a write on one thread is seen by reads on others; set under the
     * pendingInitCallbacks lock in addInitCallback.
     */
    @Volatile
    var initStarted = false

    @Volatile
    var initCompleted = false
    @Volatile
    var adStrategyItems: List<AdStrategyItem>? = null

    /**
     * The type comes first from the condition config, then from the SDK config default, then from
     * a fixed fallback; a type matching no branch is returned unchanged.
     */
    fun resolveAdSource(): String? {
        val adSource = AdjustHolder.getNetwork()
        val adCond = getAdCondConfig()
        val sdkType = adCond.sdkType ?: SdkInitializer.sdkConfig?.ad_config?.default_sdk_type ?: StringDecryptor.decrypt("", "")


        return when (sdkType) {
            // The first two known types choose between two results by whether the lowercased
            // attribution network equals a fixed name; a null or blank network takes the second
            // result.
            StringDecryptor.decrypt("", "") -> {
                if (adSource?.isNotBlank() == true && StringDecryptor.decrypt("", "") == adSource.lowercase()) {
                    StringDecryptor.decrypt("", "")
                } else {
                    StringDecryptor.decrypt("", "")
                }
            }
            StringDecryptor.decrypt("", "") -> {
                if (adSource?.isNotBlank() == true && StringDecryptor.decrypt("", "") == adSource.lowercase()) {
                    StringDecryptor.decrypt("", "")
                } else {
                    StringDecryptor.decrypt("", "")
                }
            }
            // This type needs both a network match and enough days since first login: younger
            // users return early, and the rest are split by weight.
            StringDecryptor.decrypt("", "") -> {
                if (adSource?.isNotBlank() == true && StringDecryptor.decrypt("", "") == adSource.lowercase()) {
                    val days = LoginManager.getDaysSinceFirstLogin()
                    val campaign = AdjustHolder.getCampaign()
                    // 按匹配规则从 campaign 中提取标识；未命中时为 null
                    var extracted: String? = null
                    // Extraction needs a non-blank configured rule and a non-blank campaign;
                    // otherwise extracted stays null.
                    if (!StringDecryptor.decrypt("", "").isNullOrBlank() && !campaign.isNullOrBlank()) {
                        // An unknown category key falls back to PRIMARY.
                        val category = PatternRegistry.categories[StringDecryptor.decrypt("", "").lowercase()] ?: AdSourceKind.PRIMARY
                        extracted = when (category) {
                            // Takes capture group 1 of the first match, or null if the pattern
                            // never matches.
                            AdSourceKind.PRIMARY -> PatternRegistry.primaryPattern.matcher(campaign).let { if (it.find()) it.group(1) else null }
                            AdSourceKind.SECONDARY -> PatternRegistry.secondaryPattern.matcher(campaign).let { if (it.find()) it.group(1) else null }
                            AdSourceKind.RAW -> campaign
                            AdSourceKind.OTHER -> null
                        }
                    }

                    // 按提取结果取新用户天数；无配置时回退到默认键，再回退到 7
                    val campaignNewUserDays = getAdCondConfig().campaignNewUserDays
                    // Example: if neither the extracted key nor the default key has an entry,
                    // requiredDays is 7, so a user at day 3 takes the early return below.
                    val requiredDays = campaignNewUserDays.get(extracted)
                        ?: campaignNewUserDays.get(StringDecryptor.decrypt("", ""))
                        ?: 7
                    val logMessage = StringBuilderIntUtils.appendJoinedInt(
                        "", "",
                        StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), extracted),
                        requiredDays
                    ).append(StringDecryptor.decrypt("", ""))
                        .append(days)
                        .toString()
                    Logger2.logDebug(Logger2.sdkLogTag, logMessage)

                    // This return leaves resolveAdSource entirely, not just the when branch.
                    if (days < requiredDays) {
                        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                        return StringDecryptor.decrypt("", "")
                    }

                    // 新用户天数已满足：按存储值与哈希拼接结果稳定分流
                    val uid = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
                    val hash = ReportSigner.digestHex(StringDecryptor.decrypt("", ""))
                    // The stored value (empty if absent) joined with a fixed digest gives the same
                    // input on every call, so a user keeps the same group.
                    val inputString = uid + hash
                    val applovinOldUserChurn = getAdCondConfig().applovinOldUserChurn
                    // Example: a churn of 0.3 gives a percentage of 30 and weights [70, 30]; toInt
                    // truncates, so 0.305 also gives 30.
                    val percentage = (100 * applovinOldUserChurn).toInt()
                    val weights = listOf(100 - percentage, percentage)
                    // The sum always equals 100 by construction; the next check throws
                    // IllegalArgumentException when the percentage falls outside 0..100.
                    require(weights.sum() == 100) { StringDecryptor.decrypt("", "") }
                    require(weights.all { it >= 0 }) { StringDecryptor.decrypt("", "") }

                    val digest = MessageDigest.getInstance(StringDecryptor.decrypt("", ""))
                    val bytes = digest.digest(inputString.toByteArray())
                    var number = 0
                    // Folds the digest bytes big-endian into an Int; because the multiply wraps at
                    // 32 bits, only the last four bytes decide the value.
                    for (i in bytes.indices) {
                        val b = bytes[i].toInt() and 0xFF
                        number = number * 256 + b
                    }
                    // A bucket from 0 to 99, compared against the cumulative weights below.
                    val randomNumber = abs(number) % 100

                    var cumulative = 0
                    // Starts at the last group so that a bucket past every cumulative bound still
                    // lands in a group.
                    var selectedGroup = weights.size - 1
                    // With weights [70, 30], bucket 42 stops at group 0 (42 < 70) and bucket 85
                    // stops at group 1 (85 < 100).
                    for (i in weights.indices) {
                        cumulative += weights[i]
                        if (randomNumber < cumulative) {
                            selectedGroup = i
                            break
                        }
                    }

                    val resultSb = StringBuilder()
                    resultSb.append(StringDecryptor.decrypt("", ""))
                        .append(applovinOldUserChurn)
                        .append(StringDecryptor.decrypt("", ""))
                        .append(selectedGroup != 0)

                    Logger2.logDebug(Logger2.sdkLogTag, resultSb.toString())

                    // Group 0 keeps the first result; any other group takes the alternative.
                    if (selectedGroup == 0) StringDecryptor.decrypt("", "") else StringDecryptor.decrypt("", "")
                } else {
                    StringDecryptor.decrypt("", "")
                }
            }
            else -> {
                sdkType
            }
        }
    }

    /**
     * Looks up one fixed scene; with no fetched or default item it returns AdCondConfig(null), so
     * callers never get null.
     */
    fun getAdCondConfig(): AdCondConfig {
        return findStrategyItem(StringDecryptor.decrypt("", ""))?.adCondConfig() ?: AdCondConfig(null)
    }

    /**
     * The first three entries use media type 1 and the last two use media type 0.
     */
    fun buildDefaultStrategies(): Map<String, AdStrategyItem> = mapOf(
        StringDecryptor.decrypt("", "") to createStrategyItem(
            1,
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        ),
        StringDecryptor.decrypt("", "") to createStrategyItem(
            1,
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        ),
        StringDecryptor.decrypt("", "") to createStrategyItem(
            1,
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        ),
        StringDecryptor.decrypt("", "") to createStrategyItem(
            0,
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        ),
        StringDecryptor.decrypt("", "") to createStrategyItem(
            0,
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        )
    )

    /**
     * Passes null and an empty linked map for the remaining fields, so a default item names only
     * an ad unit, a placement and a media type.
     */
    fun createStrategyItem(mediaType: Int, adUnit: String, placementId: String): AdStrategyItem {
        return AdStrategyItem(
            adUnit,
            placementId,
            null,
            mediaType,
            linkedMapOf()
        )
    }

    /**
     * Fetched items take priority over defaults, and the first item whose scene_key matches is
     * used. A default hit is logged so fallbacks are visible; null is returned when neither source
     * has the key.
     */
    fun findStrategyItem(sceneKey: String): AdStrategyItem? {
        val strategyItems = adStrategyItems?.firstOrNull { it.scene_key == sceneKey }
        if (strategyItems != null) {
            return strategyItems
        }
        val defaultItem = defaultStrategies[sceneKey]
        if (defaultItem != null) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                DecryptAppender.decryptAppend("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), sceneKey))
            )
        }
        return defaultItem
    }

    /**
     * Only the call that finds initStarted false sets it and launches the fetch; while it stays
     * true, later calls only queue their callback.
     */
    fun addInitCallback(callback: ((Boolean, List<AdStrategyItem>?, String?) -> Unit)?) {
        synchronized(pendingInitCallbacks) {
            if (initStarted) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                callback?.let(pendingInitCallbacks::add)
                return
            }
            initStarted = true
            callback?.let(pendingInitCallbacks::add)
        }

        // The launch happens after the lock is released, so the fetch does not hold it; it runs as
        // a coroutine in the main scope.
        val scope = AppScopes.mainScope
        scope.launch {
            AdStrategyFetcher().fetchStrategies()
        }
    }

    /**
     * enabled appears only in the log line; every setting comes from the condition config, which
     * each getAdCondConfig call looks up again.
     */
    fun applyConfig(enabled: Boolean) {
        val config = getAdCondConfig()
        val adTrack = StringDecryptor.decrypt("", "")
        Logger2.logDebug(Logger2.sdkLogTag, "$adTrack$enabled=$config")

        val app = SdkBootstrap.application
        SdkBootstrap.sdkEnabled = getAdCondConfig().isSdkLogEnabled
        AnalyticsReporter.debugMode = getAdCondConfig().isAdTrackEnabled
        AnalyticsReporter.reportEnabled = getAdCondConfig().isAdLoadTrackEnabled

        TDAnalytics.enableLog(SdkBootstrap.sdkEnabled)
        AdjustHolder.attribution

        // If two events share a name, the later one overwrites the earlier one in the map.
        val mappings = getAdCondConfig().adjustEvents.associate { it.name to it.value }
        AdjustHolder.eventMappings = mappings
        // Cleared after the new mappings are installed, which drops any queued events.
        AdjustHolder.pendingEvents.clear()
        val eventMappingsTemplate = StringDecryptor.decrypt("", "") + mappings.size + StringDecryptor.decrypt("", "") + mappings.keys
        Logger2.logDebug(Logger2.sdkLogTag, eventMappingsTemplate)
    }

}
