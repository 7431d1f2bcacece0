/*
 * Runs an endless five-second tick that advances two millisecond counters held in SessionTracker,
 * saves them through KeyValueStore, and sends an Event each time the accumulated time reaches the
 * configured heart period, which defaults to 60 seconds. When SessionTracker.lastTag equals a
 * fixed key, each tick also launches a Main-dispatcher coroutine. That coroutine looks up the
 * placement's strategy item and runs a chain of gating checks, logging through Logger2 and
 * returning at the first one that fails, before it calls AdManager.showInterstitial. The same tick
 * asks AdConfigManager for a fresh init once the config is 30 minutes old, and sends an
 * AdjustHolder event tagged with the whole minutes counted so far.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.bean.adCondConfig
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Heartbeat loop: every 5 seconds accumulates online time, reports heartbeat events,
 * runs the interstitial show checks and refreshes the config when it is stale.
 */
internal object HeartbeatLoop {
    /**
     * Suspends for as long as the loop runs. The caller's scope is only read for isActive, while
     * the show checks run in a separate Main scope that is not tied to it.
     */
    suspend fun run(scope: CoroutineScope) {
        if (!scope.isActive) return
        // The first tick waits five seconds, so the counters first advance after five seconds of
        // running.
        delay(5000L.toDuration(DurationUnit.MILLISECONDS))
        while (true) {
            // This field is used as a running total in milliseconds. It grows by the tick length
            // rather than by wall-clock time, so a tick that resumes late still adds exactly 5000.
            SessionTracker.sessionStartMillis += 5_000L
            KeyValueStore.putLong(StringDecryptor.decrypt("", ""), SessionTracker.sessionStartMillis)
            SessionTracker.lastActiveTime += 5_000L
            // Report a heartbeat event once a full heart period has accumulated
            val heartPeriodMs = (AdConfigManager.getAdCondConfig().reportConfig?.heartPeriodSeconds ?: 60) * 1000L
            // Subtracting the period keeps any remainder. For example, with a 7-second period the
            // counter reaches 10000 after two ticks, fires, and keeps 3000 toward the next
            // heartbeat.
            if (SessionTracker.lastActiveTime >= heartPeriodMs) {
                SessionTracker.lastActiveTime -= heartPeriodMs
                KeyValueStore.putLong(StringDecryptor.decrypt("", ""), SessionTracker.lastActiveTime)
                // The event duration is the period in seconds, not the elapsed milliseconds, and
                // it re-reads the config rather than reusing heartPeriodMs.
                Event.build(StringDecryptor.decrypt("", ""))
                    .copy(duration = (AdConfigManager.getAdCondConfig().reportConfig?.heartPeriodSeconds ?: 60).toLong())
                    .sendEvent()
            } else {
                // Writing on both branches keeps the stored value equal to the in-memory counter
                // after every tick.
                KeyValueStore.putLong(StringDecryptor.decrypt("", ""), SessionTracker.lastActiveTime)
            }

            // A show attempt is made only when the session tag matches this key; otherwise the
            // tick only does time accounting.
            if (StringDecryptor.decrypt("", "") == SessionTracker.lastTag) {
                // The coroutine is launched without being joined, so the loop moves on while the
                // checks run, and a new attempt can start on every matching tick.
                CoroutineScope(Dispatchers.Main).launch {
                    val placement = StringDecryptor.decrypt("", "")

                    // --- Strategy Lookup ---
                    val strategyItem = AdConfigManager.findStrategyItem(placement) ?: run {
                        // A placement with no strategy item ends the attempt before any other
                        // check.
                        Logger2.logError(Logger2.sdkLogTag, DecryptAppender.decryptAppend("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement)))
                        return@launch
                    }
                    // An ad_status of 0 rejects the placement even though a strategy item exists.
                    if (strategyItem.ad_status == 0) {
                        Logger2.logError(Logger2.sdkLogTag, DecryptAppender.decryptAppend("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement)))
                        return@launch
                    }
                    Logger2.logDebug(Logger2.sdkLogTag, DecryptAppender.decryptAppend("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement)))

                    // --- Check 1: Enabled ---
                    if (!AdManager.enabled) {
                        Logger2.logError(Logger2.sdkLogTag, StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement).append(StringDecryptor.decrypt("", "")).toString())
                        return@launch
                    }

                    // --- Check 2: Foreground ---
                    if (SessionTracker.isForeground) {
                        // This flag is set to true just before showing further down, so while it
                        // stays true, later ticks stop at this check.
                        Logger2.logError(Logger2.sdkLogTag, StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement).append(StringDecryptor.decrypt("", "")).toString())
                        return@launch
                    }

                    // --- Check 3: SDK Init Complete ---
                    if (!AdManager.hasInitSuccess()) {
                        Logger2.logError(Logger2.sdkLogTag, StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement).append(StringDecryptor.decrypt("", "")).toString())
                        return@launch
                    }

                    // --- Check 4: adBlockerEnabled ---
                    if (AdManager.isAdBlocked()) {
                        Logger2.logError(Logger2.sdkLogTag, StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement).append(StringDecryptor.decrypt("", "")).toString())
                        return@launch
                    }

                    // --- Typed condition: operator + threshold ---
                    val typedCfg = strategyItem.adCondConfig()
                    val condThreshold = typedCfg.curLevel
                    // Each check fetches its own operator by key, so the direction of every
                    // comparison comes from the config rather than from this code.
                    val condOperator = typedCfg.getOperator(StringDecryptor.decrypt("", ""))

                    // =========================================================================
                    // Check 5: Current Level
                    // =========================================================================
                    if (placement == StringDecryptor.decrypt("", "")) {
                        // The level check applies only to one particular placement; every other
                        // placement skips it.
                        if (!condOperator.matches(SessionTracker.currentLevel, condThreshold)) {
                            Logger2.logError(Logger2.sdkLogTag, StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement).append(StringDecryptor.decrypt("", "")).append(SessionTracker.currentLevel).append(StringDecryptor.decrypt("", "")).append(condOperator.symbol).append(condThreshold).toString())
                            return@launch
                        }
                    }

                    // =========================================================================
                    // Check 6: Active Duration
                    // =========================================================================
                    val onlineTimeSeconds = typedCfg.onlineTime
                    // Seconds since resumeTime. For example, a resume 90500 ms ago gives 90,
                    // because the integer division drops the fraction.
                    val activeDurationSec = (System.currentTimeMillis() - SessionTracker.resumeTime) / 1000L
                    val opDuration = typedCfg.getOperator(StringDecryptor.decrypt("", ""))
                    if (!opDuration.matches(activeDurationSec, onlineTimeSeconds)) {
                        Logger2.logError(Logger2.sdkLogTag, StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement).append(StringDecryptor.decrypt("", "")).append(activeDurationSec).append(StringDecryptor.decrypt("", "")).append(opDuration.symbol).append(onlineTimeSeconds).append('s').toString())
                        return@launch
                    }

                    // =========================================================================
                    // Check 7: Ad Interval -- seconds since the last impression of this placement
                    // =========================================================================
                    val nowSec = System.currentTimeMillis() / 1000L
                    // Stored timestamps are in seconds, and a missing key reads as 0. On a first
                    // impression, elapsedSinceLast is therefore the full epoch-seconds value.
                    val lastShowTimestamp = KeyValueStore.getLong(StringDecryptor.decrypt("", "") + placement, 0L)
                    val adImpressionIntervalSec = typedCfg.adImpressionInterval
                    val impressionOp = typedCfg.getOperator(StringDecryptor.decrypt("", ""))
                    val elapsedSinceLast = nowSec - lastShowTimestamp
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + elapsedSinceLast + StringDecryptor.decrypt("", "") + impressionOp.symbol + adImpressionIntervalSec)
                    if (!impressionOp.matches(elapsedSinceLast, adImpressionIntervalSec)) {
                        Logger2.logError(Logger2.sdkLogTag, StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement).append(StringDecryptor.decrypt("", "")).toString())
                        return@launch
                    }

                    // =========================================================================
                    // Check 8: Level Interval -- minimum level delta since last impression
                    // =========================================================================
                    val storedLevel = KeyValueStore.getInt(StringDecryptor.decrypt("", "") + placement, 0)
                    // abs makes a drop in level count the same as a rise; for example, a stored 12
                    // and a current 9 give a delta of 3.
                    val levelDelta = abs(SessionTracker.currentLevel - storedLevel)
                    val adLevelIntervalConfig = typedCfg.adLevelInterval
                    val levelIntervalOp = typedCfg.getOperator(StringDecryptor.decrypt("", ""))
                    // The check is skipped when no level is stored (0) or the level is unchanged.
                    // A first impression, or one at the same level, passes whatever the operator.
                    if (storedLevel != 0 && levelDelta != 0 && !levelIntervalOp.matches(levelDelta, adLevelIntervalConfig)) {
                        Logger2.logError(Logger2.sdkLogTag, StringBuilderIntUtils.appendJoinedInt("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement), levelDelta).append(StringDecryptor.decrypt("", "")).append(levelIntervalOp.symbol).append(adLevelIntervalConfig).toString())
                        return@launch
                    }

                    // =========================================================================
                    // Check 9: Daily Frequency Limit -- operator-aware
                    // =========================================================================
                    val dailyShownCount = KeyValueStore.getDailyCount(StringDecryptor.decrypt("", "") + placement)
                    // The limit defaults to 9999 when the key is absent, and a limit of 0 or below
                    // turns the daily check off entirely.
                    val defaultDailyLimit = typedCfg.getInt(StringDecryptor.decrypt("", ""), 9999)

                    val freqOperator = typedCfg.getOperator(StringDecryptor.decrypt("", ""))
                    if (defaultDailyLimit > 0 && !freqOperator.matches(dailyShownCount, defaultDailyLimit)) {
                        Logger2.logError(Logger2.sdkLogTag, StringBuilderIntUtils.appendJoinedInt("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement), dailyShownCount).append(StringDecryptor.decrypt("", "")).append(freqOperator.symbol).append(defaultDailyLimit).toString())
                        return@launch
                    }

                    // =========================================================================
                    // Check 10: Global InterTimeControl
                    // interTimeCtl = [switch, threshold in seconds]; only applied when switch is 1
                    // =========================================================================
                    val interTimeCtl = AdConfigManager.getAdCondConfig().interTimeCtl
                    // The switch and threshold are read only when the array has exactly two
                    // entries; any other size skips the global check.
                    if (interTimeCtl.size == 2) {
                        val interTimeCtlSwitch = interTimeCtl[0] == 1
                        val interTimeCtlThreshold = interTimeCtl[1]
                        val ctlNowSec = System.currentTimeMillis() / 1000L
                        // Unlike the per-placement keys, this key carries no placement suffix, so
                        // one timestamp is shared across all placements.
                        val lastGlobalImpression = KeyValueStore.getLong(StringDecryptor.decrypt("", ""), 0L)

                        // For example, [1, 120] with a last impression 50 seconds ago gives 50 <
                        // 120 and stops the attempt, while [0, 120] or [1, 0] never stop it. The
                        // comparison here is a fixed less-than, not a config operator.
                        if (interTimeCtlSwitch && interTimeCtlThreshold != 0) {
                            val globalElapsedSec = ctlNowSec - lastGlobalImpression
                            if (globalElapsedSec < interTimeCtlThreshold) {
                                // This rejection is logged at debug level, whereas the earlier
                                // checks log at error level.
                                Logger2.logDebug(Logger2.sdkLogTag, StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement).append(StringDecryptor.decrypt("", "")).append(globalElapsedSec).append(StringDecryptor.decrypt("", "")).append(interTimeCtlThreshold).toString())
                                return@launch
                            }
                        }
                    }

                    // --- All checks passed: proceed to show ---
                    SessionTracker.isForeground = true
                    Logger2.logDebug(Logger2.sdkLogTag, StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), placement).append(StringDecryptor.decrypt("", "")).toString())
                    // Only reached after every check passes and after the flag above has been set,
                    // which holds later attempts at the foreground check.
                    AdManager.showInterstitial(placement)
                }
            }

            // Refresh the config when the last load is at least 30 minutes old
            if (System.currentTimeMillis() - AdConfigManager.startTime >= 1_800_000L && AdConfigManager.initCompleted
                && KeyValueStore.getString(StringDecryptor.decrypt("", ""), "").isNotBlank()
            ) {
                val refreshMessage = StringDecryptor.decrypt("", "")
                Logger2.logDebug(Logger2.sdkLogTag, refreshMessage)
                // startTime and initCompleted are only read here, so the condition stays true on
                // following ticks unless this call changes one of them.
                AdConfigManager.addInitCallback(null)
            }

            // Whole minutes from the millisecond total; for example, 185000 ms gives 3. Once a
            // minute is reached, an event goes out on every tick, and the name repeats for each
            // tick within the same minute.
            val heartTimeDivide = SessionTracker.sessionStartMillis / 1000 / 60
            if (heartTimeDivide >= 1) {
                AdjustHolder.trackEvent(StringDecryptor.decrypt("", "") + heartTimeDivide, null)
            }

            // Activity is checked only right before each delay, so the loop can also end through
            // the delay throwing on cancellation.
            if (!scope.isActive) return
            delay(5000L.toDuration(DurationUnit.MILLISECONDS))
        }
    }
}
