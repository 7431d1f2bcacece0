/*
 * Tracks foreground sessions and game-level progress, and passes both to ad placements and several
 * analytics reporters. As a DefaultLifecycleObserver, onResume stamps resumeTime, sends events and
 * starts a heartbeat coroutine. onPause turns the time since that stamp into whole seconds,
 * reports it and cancels the heartbeat, and the paused flag carries state from one callback to the
 * next. dispatchEvent is a string-keyed switch: the action selects a branch that shows or hides
 * ads, merges an optional JSON payload into a property object and sends it through
 * AnalyticsReporter, Event and other reporters. Level timing depends on levelStartTime, which only
 * some branches reset, and the lose-counter branch keeps its state in
 * PlayerMetricsProvider.cachedMetrics.
 */
package com.evlaLin.mediation

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.thinkingdata.analytics.TDAnalytics
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.bean.PlayerMetricsVo
import com.evlaLin.mediation.sdk.enums.BannerPosition
import com.evlaLin.mediation.sdk.enums.NativePosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object SessionTracker : DefaultLifecycleObserver {
    @JvmField var isForeground = false
    /**
     * Set true at the end of init, then replaced by ClockHelper.timeSynced on every onResume;
     * onPause reads it to choose between the server-time estimate and the device clock.
     */
    @JvmField var ready = false
    @JvmField var lastTag = ""
    @JvmField var currentLevel = 0
    /**
     * Heartbeat coroutine launched in onResume; a later resume cancels and replaces it, and
     * onPause cancels and clears it.
     */
    @JvmField var timerJob: Job? = null
    /**
     * True from onPause until the next onResume, which uses it to tell a return from background
     * apart from the first resume after launch.
     */
    @JvmField var paused = false
    @JvmField var savedCounter = 0L
    @JvmField var sessionStartMillis = 0L
    /**
     * Epoch millis stamped by the last onResume; onPause subtracts it to get the session length.
     */
    @JvmField var resumeTime = 0L
    /**
     * Reset only by the banner-showing branch and the first interstitial branch of dispatchEvent;
     * every other branch measures its diff from it. It starts at 0, so before either of those
     * runs, a diff equals the current epoch time in seconds.
     */
    @JvmField var levelStartTime = 0L
    /**
     * Updated by the banner branch, the first interstitial branch and the final action branch,
     * which does nothing else.
     */
    @JvmField var lastActiveTime = 0L
    /**
     * Loads the stored millis, counter and level from KeyValueStore, with 0 when a value is
     * absent, logs the start time and level, then marks the object ready.
     */
    init {
        sessionStartMillis =
            KeyValueStore.getLong(StringDecryptor.decrypt("",""), 0L)
        savedCounter =
            KeyValueStore.getLong(StringDecryptor.decrypt("",""), 0L)
        currentLevel = KeyValueStore.getInt(
            StringDecryptor.decrypt("",""), 0)
        // Integer division truncates, so 1,699,999 ms logs as 1699.
        val sessionStartSeconds = sessionStartMillis / 1000
        val message = StringDecryptor.decrypt("","") + sessionStartSeconds +
            StringDecryptor.decrypt("","") + currentLevel
        Logger2.logDebug(Logger2.sdkLogTag,message)
        ready = true
    }


    /**
     * Compares action against each decrypted name in turn and runs the first matching branch; an
     * unmatched action does nothing. The level reported is always currentLevel, while levelInt is
     * used only as a default levelValue or passed on unparsed.
     */
    @JvmStatic
    fun dispatchEvent(levelInt: Int, action: String, payload: String?) {
        if (action == StringDecryptor.decrypt("","")) {
            // Starts the level clock that later branches use for their elapsed-second diff.
            levelStartTime = System.currentTimeMillis()
            lastActiveTime = System.currentTimeMillis()
            AdManager.hideBanner(StringDecryptor.decrypt("",""))
            AdManager.removeBanner(StringDecryptor.decrypt("",""))
            AdManager.showBanner(StringDecryptor.decrypt("",""), BannerPosition.Bottom)
            val level = currentLevel
            val superProperties = JSONObject()
            superProperties.put(StringDecryptor.decrypt("",""), level)
            // TDAnalytics attaches super properties to later events as well, so this level also
            // rides along on events tracked elsewhere.
            TDAnalytics.setSuperProperties(superProperties)
            try {
                val properties = JSONObject()
                properties.put(StringDecryptor.decrypt("",""), level)
                // Payload keys are copied after the level key, so a payload key equal to it
                // replaces the level. A malformed payload is logged and skipped, and the event
                // still goes out with the properties gathered so far.
                if (!payload.isNullOrBlank()) {
                    try {
                        val extras = JSONObject(payload)
                        val keys = extras.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            properties.put(key, extras.get(key))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
                    }
                }
                // getSdk can return null, and then only this track call is skipped; the Event and
                // trackOrQueueEvent calls still run.
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("",""), properties)
                Event.build(StringDecryptor.decrypt("","")).copy(levelId =  level.toLong()).sendEvent()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // linkedMapOf keeps insertion order; this map holds only the level.
            val eventData = linkedMapOf<String, Any>(StringDecryptor.decrypt("","") to level)
            MediationManager.trackOrQueueEvent(StringDecryptor.decrypt("",""), eventData)

        } else if (action == StringDecryptor.decrypt("","")) {
            // Removes the banner without showing a new one and leaves levelStartTime alone, so a
            // later branch still measures from the same start.
            AdManager.hideBanner(StringDecryptor.decrypt("",""))
            AdManager.removeBanner(StringDecryptor.decrypt("",""))
            // Whole seconds, truncated: a start 12,999 ms ago gives 12.
            val diff = (System.currentTimeMillis() - levelStartTime) / 1000
            // Unlike the other tracking branches, this one hands the payload and levelInt to
            // AnalyticsReporter unparsed.
            AnalyticsReporter.trackWithExtrasAndLevel(currentLevel, diff, payload, levelInt)
        } else if (action == StringDecryptor.decrypt("","")) {
            // 关卡完成：清零连续失败次数
            val sessionKey = PlayerMetricsProvider.formatCurrentTime()
            // When a lose-counter snapshot exists, its timestamp field, which the failure branch
            // uses as the count, is cleared and durationMs is set to now; the object itself is
            // kept for the next failure.
            val snapshot = PlayerMetricsProvider.cachedMetrics
            if (snapshot != null) {
                snapshot.timestamp = 0L
                snapshot.tag = sessionKey
                snapshot.durationMs = System.currentTimeMillis()
            }
            // Persists 0 through updateLastSeen, where the failure branch passes its new count.
            PlayerMetricsProvider.updateLastSeen(0L)
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
            AdManager.showNative(StringDecryptor.decrypt("",""), NativePosition.Bottom, 0, 0)
            val diff = (System.currentTimeMillis() - levelStartTime) / 1000
            AnalyticsReporter.trackWithExtras(currentLevel, diff, payload)
            AdjustHolder.trackIndexedEvent(currentLevel)
            FacebookEvents.logLevelEvent(currentLevel)
            PushHelper.reportEvent(currentLevel)
            // When trackingEnabled is false, the error is logged and the method returns before the
            // TikTok event; the Adjust, Facebook and push reports above have already been sent.
            if (!AdRevenueTracker.trackingEnabled) {
                val msg = StringDecryptor.decrypt("","")
                Logger2.logError(Logger2.sdkLogTag, msg)
                return
            }
            TikTokBusinessSdk.trackTTEvent(EventName.ACHIEVE_LEVEL)
        } else if (action == StringDecryptor.decrypt("","")) {
            // Three consecutive branches share this shape: show an interstitial, then track level,
            // diff, the merged payload and levelValue. Only this one restarts the level clock
            // afterward.
            AdManager.showInterstitial(StringDecryptor.decrypt("",""))
            val level = currentLevel
            val diff = (System.currentTimeMillis() - levelStartTime) / 1000
            // Defaults to the caller's levelInt and is replaced only if the payload carries the
            // level key.
            var levelValue = levelInt
            val properties = JSONObject()
            try {
                properties.put(StringDecryptor.decrypt("",""), level)
                properties.put(StringDecryptor.decrypt("",""), diff)
                if (!payload.isNullOrBlank()) {
                    try {
                        val extras = JSONObject(payload)
                        val keys = extras.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            properties.put(key, extras.get(key))
                        }
                        if (extras.has(StringDecryptor.decrypt("",""))) {
                            // Read back from the merged properties with optInt, which coerces
                            // numeric strings and yields 0 for anything non-numeric; a payload
                            // value of "7" gives 7 and "x" gives 0.
                            levelValue = properties.optInt(StringDecryptor.decrypt("",""))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
                    }
                }
                // Written after the merge, so levelValue overrides any payload value under the
                // same key.
                properties.put(StringDecryptor.decrypt("",""), levelValue)
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("",""), properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Reset after tracking, so the diff just sent covers the previous interval and the
            // next branch measures from here.
            levelStartTime = System.currentTimeMillis()
            lastActiveTime = System.currentTimeMillis()
        } else if (action == StringDecryptor.decrypt("","")) {
            // Same as the previous interstitial branch, except that levelStartTime and
            // lastActiveTime stay unchanged.
            AdManager.showInterstitial(StringDecryptor.decrypt("",""))
            val level = currentLevel
            val diff = (System.currentTimeMillis() - levelStartTime) / 1000
            var levelValue = levelInt
            val properties = JSONObject()
            try {
                properties.put(StringDecryptor.decrypt("",""), level)
                properties.put(StringDecryptor.decrypt("",""), diff)
                if (!payload.isNullOrBlank()) {
                    try {
                        val extras = JSONObject(payload)
                        val keys = extras.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            properties.put(key, extras.get(key))
                        }
                        if (extras.has(StringDecryptor.decrypt("",""))) {
                            levelValue = properties.optInt(StringDecryptor.decrypt("",""))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
                    }
                }
                properties.put(StringDecryptor.decrypt("",""), levelValue)
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("",""), properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (action == StringDecryptor.decrypt("","")) {
            // Third interstitial branch, identical in tracking to the one before it and also
            // leaving the level clock running.
            AdManager.showInterstitial(StringDecryptor.decrypt("",""))
            val level = currentLevel
            val diff = (System.currentTimeMillis() - levelStartTime) / 1000
            var levelValue = levelInt
            val properties = JSONObject()
            try {
                properties.put(StringDecryptor.decrypt("",""), level)
                properties.put(StringDecryptor.decrypt("",""), diff)
                if (!payload.isNullOrBlank()) {
                    try {
                        val extras = JSONObject(payload)
                        val keys = extras.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            properties.put(key, extras.get(key))
                        }
                        if (extras.has(StringDecryptor.decrypt("",""))) {
                            levelValue = properties.optInt(StringDecryptor.decrypt("",""))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
                    }
                }
                properties.put(StringDecryptor.decrypt("",""), levelValue)
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("",""), properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (action == StringDecryptor.decrypt("","")) {
            // Same tracking as the interstitial branches, but no ad is shown.
            val level = currentLevel
            val diff = (System.currentTimeMillis() - levelStartTime) / 1000
            var levelValue = levelInt
            val properties = JSONObject()
            try {
                properties.put(StringDecryptor.decrypt("",""), level)
                properties.put(StringDecryptor.decrypt("",""), diff)
                if (!payload.isNullOrBlank()) {
                    try {
                        val extras = JSONObject(payload)
                        val keys = extras.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            properties.put(key, extras.get(key))
                        }
                        if (extras.has(StringDecryptor.decrypt("",""))) {
                            levelValue = properties.optInt(StringDecryptor.decrypt("",""))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
                    }
                }
                properties.put(StringDecryptor.decrypt("",""), levelValue)
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("",""), properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (action == StringDecryptor.decrypt("","")) {
            // Sends level, diff and payload extras only, with no levelValue; track sits outside
            // the try, so it runs even if building the properties throws.
            val level = currentLevel
            val diff = (System.currentTimeMillis() - levelStartTime) / 1000
            val properties = JSONObject()
            try {
                properties.put(StringDecryptor.decrypt("",""), level)
                properties.put(StringDecryptor.decrypt("",""), diff)
                if (!payload.isNullOrBlank()) {
                    try {
                        val extras = JSONObject(payload)
                        val keys = extras.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            properties.put(key, extras.get(key))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("",""), properties)
        } else if (action == StringDecryptor.decrypt("","")) {
            val level = currentLevel
            // sessionKey and level decide whether the stored failure count continues or restarts.
            val sessionKey = PlayerMetricsProvider.formatCurrentTime()
            val timestamp = System.currentTimeMillis()
            var updatedRetry: Long
            val snapshot = PlayerMetricsProvider.cachedMetrics
            // First failure with no snapshot: the count is seeded from the player's
            // streak_level_lose_count when metrics exist and isLevelReady, otherwise from 0, and
            // then one is added. A stored streak of 2 gives updatedRetry 3.
            if (snapshot == null) {
                // 首次失败时从玩家指标中取连续失败次数
                var baseRetry = 0L
                val metricsVo: PlayerMetricsVo? = PlayerMetricsProvider.metrics
                if (metricsVo != null && metricsVo.isLevelReady()) {
                    val loseCount = metricsVo.streak_level_lose_count
                    if (loseCount != null) {
                        baseRetry = loseCount
                    }
                }
                updatedRetry = baseRetry + 1
                // Stores a new LoadAttempt, so later failures take the else path.
                PlayerMetricsProvider.cachedMetrics = LoadAttempt(updatedRetry, level, sessionKey, timestamp)
            } else {
                // A changed sessionKey or a different level resets the count to 0 before the
                // increment, so the first failure under a new key or level reports 1. With
                // retryCount 5, level 5 and a count of 2 the result is 3; with level 6 instead it
                // is 1.
                if (snapshot.tag != sessionKey) {
                    snapshot.tag = sessionKey
                    snapshot.timestamp = 0
                }
                if (snapshot.retryCount != level) {
                    snapshot.retryCount = level
                    snapshot.timestamp = 0
                }
                snapshot.timestamp += 1
                // durationMs records the time of this failure.
                snapshot.durationMs = timestamp
                updatedRetry = snapshot.timestamp
            }
            // Both paths pass the new count here, where the completion branch passes 0.
            PlayerMetricsProvider.updateLastSeen(updatedRetry)
            val message = StringDecryptor.decrypt("","") + level +
                StringDecryptor.decrypt("","") + updatedRetry
            Logger2.logDebug(Logger2.sdkLogTag, message)
            AdManager.showNative(StringDecryptor.decrypt("",""), NativePosition.Bottom, 0, 0)
            // Measured from levelStartTime, which this branch does not reset.
            val diff = (System.currentTimeMillis() - levelStartTime) / 1000
            var levelValue = levelInt
            val properties = JSONObject()
            try {
                // Reads currentLevel again; level above holds the value read on entry to the
                // branch.
                properties.put(StringDecryptor.decrypt("",""), currentLevel)
                properties.put(StringDecryptor.decrypt("",""), diff)
                if (!payload.isNullOrBlank()) {
                    try {
                        val extras = JSONObject(payload)
                        val keys = extras.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            properties.put(key, extras.get(key))
                        }
                        if (extras.has(StringDecryptor.decrypt("",""))) {
                            levelValue = properties.optInt(StringDecryptor.decrypt("",""))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
                    }
                }
                properties.put(StringDecryptor.decrypt("",""), levelValue)
                AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("",""), properties)
                // Event receives the level, the elapsed seconds and levelValue; because it sits
                // inside the outer try, a JSONException from the outer puts would skip both the
                // track call and this event.
                Event.build(StringDecryptor.decrypt("","")).copy(
                    levelId = currentLevel.toLong(),
                    levelTime = diff,
                    levelProgress = levelValue
                ).sendEvent()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else
        if (action == StringDecryptor.decrypt("","")) {
            val level = currentLevel
            val diff = (System.currentTimeMillis() - levelStartTime) / 1000
            val properties = JSONObject()
            try {
                properties.put(StringDecryptor.decrypt("",""), level)
                properties.put(StringDecryptor.decrypt("",""), diff)
                if (!payload.isNullOrBlank()) {
                    try {
                        val extras = JSONObject(payload)
                        val keys = extras.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            properties.put(key, extras.get(key))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            AnalyticsReporter.getSdk()?.track(StringDecryptor.decrypt("",""), properties)
        } else
        if (action == StringDecryptor.decrypt("","")) {
            // This is the action's only effect; no event is sent.
            lastActiveTime = System.currentTimeMillis()
        }
    }
    /** 当应用进入前台时调用 */
    override fun onResume(owner: LifecycleOwner) {
        // Overwrites the value set in init with the current sync state, which onPause then relies
        // on as well.
        ready = ClockHelper.timeSynced
        // 优先使用已同步的服务器时间
        resumeTime = if (ready) {
            if (ClockHelper.timeSynced) {
                // Server time at sync plus the monotonic time elapsed since then, so device clock
                // changes don't move it. serverTimeMillis 1,000,000, elapsedRealtimeAtSync 5,000
                // and elapsedRealtime 8,000 give 1,003,000.
                ClockHelper.serverTimeMillis + (SystemClock.elapsedRealtime() - ClockHelper.elapsedRealtimeAtSync)
            } else {
                System.currentTimeMillis()
            }
        } else {
            System.currentTimeMillis()
        }
        val msg = StringDecryptor.decrypt("","") + resumeTime
        Logger2.logDebug(Logger2.sdkLogTag, msg)
        // Skipped on the first resume after launch, when paused is still false; runs only after an
        // onPause.
        if (paused) {
            // Posted to the main looper, so the AdManager call runs on the main thread after
            // onResume has returned.
            Handler(Looper.getMainLooper()).post {
                stopAdLoading()
            }
            // The event goes out only when formatDateTime differs from the stored sessionId, which
            // is then updated, so repeated resumes with the same value send it once.
            if (DateTimeUtils.formatDateTime() != LoginManager.sessionId) {
                Event.build(StringDecryptor.decrypt("","")).sendEvent()
                LoginManager.sessionId = DateTimeUtils.formatDateTime()
            }
        }
        paused = false

        // Cancelling before relaunching means a resume without a pause in between replaces the
        // previous loop; the new scope is not bound to the lifecycle, so timerJob is the only
        // handle for stopping it.
        timerJob?.cancel()
        timerJob = CoroutineScope(Dispatchers.Default).launch { HeartbeatLoop.run(this) }
        // Sent on every resume, including the first.
        Event.build(StringDecryptor.decrypt("","")).sendEvent()
    }

    /** 停止广告加载 */
    @JvmStatic
    fun stopAdLoading() {
        // Passes false to AdManager.showSplash; onResume posts this call after a return from
        // background.
        AdManager.showSplash(StringDecryptor.decrypt("",""), false)
    }

    /** 当应用进入后台时调用 */
    override fun onPause(owner: LifecycleOwner) {
        // 跟踪会话时间
        val pauseTime = if (ready) {
            // Same clock choice as onResume, gated by ready as onResume last set it.
            if (ClockHelper.timeSynced) {
                ClockHelper.serverTimeMillis + (SystemClock.elapsedRealtime() - ClockHelper.elapsedRealtimeAtSync)
            } else {
                System.currentTimeMillis()
            }
        } else {
            System.currentTimeMillis()
        }
        // Whole seconds since the last onResume; a resume at 1,003,000 and a pause at 1,010,500
        // give 7.
        val sessionDuration = (pauseTime - resumeTime) / 1000
        val separator = StringDecryptor.decrypt("","")
        val message = StringDecryptor.decrypt("","") + pauseTime + separator + sessionDuration +
            StringDecryptor.decrypt("","")
        Logger2.logDebug(Logger2.sdkLogTag, message)
        paused = true
        // Sessions under one second send no event, and neither does a negative difference, which
        // arises if timeSynced changed between resume and pause and the two stamps came from
        // different clocks.
        if (sessionDuration > 0) {
            Event.build(StringDecryptor.decrypt("","")).copy(duration = sessionDuration).sendEvent()
        }
        // 取消定时任务
        timerJob?.cancel()
        // Cleared so the next onResume has no old job to cancel.
        timerJob = null
    }
}
