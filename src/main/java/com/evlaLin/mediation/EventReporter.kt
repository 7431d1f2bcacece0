/*
 * Keeps analytics events in a local database and uploads them in signed batches. saveEvent stores
 * each event, then either starts an upload at once for listed event names or only once the stored
 * count reaches the configured batch size. startUpload must succeed first, since it needs an
 * access token and sets the started flag. It also starts a periodic loop. Each upload run drains
 * the store batch by batch through uploadPending and uploadEvents. Uploaded rows are deleted only
 * on a success code, so any failure leaves them stored for a later run.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.squareup.moshi.Types
import com.evlaLin.mediation.dialog.LoginTipsActivity
import com.evlaLin.mediation.room.EventDatabase
import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.enums.AuthStatus
import com.evlaLin.mediation.sdk.enums.LoginState
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

object EventReporter {
    /**
     * Names in this set, plus one more name compared separately in saveEvent, make an upload start
     * as soon as the event is saved.
     */
    private val immediateEventNames: Set<String> = setOf(
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", "")
    )

    /**
     * Guards the periodic upload loop so startUpload launches it at most once; it is volatile so
     * other threads see the change.
     */
    @Volatile
    private var uploading = false

    private var started = false

    /**
     * The database is opened on first use, so the application held by SdkBootstrap must already be
     * set when the first event is saved or counted.
     */
    private val eventDaoLazy: Lazy<EventDao> = lazy { getEventDatabase() }

    val uploadMutex = Mutex()

    /**
     * Set only when the server accepts a batch.
     */
    var lastUploadTime: Long = 0L

    suspend fun saveEvent(event: Event) {
        try {
            eventDaoLazy.value.insertEvent(event)
        } catch (e: SQLiteException) {
            // the store cannot be opened (its schema SQL is hidden): the event is dropped
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + e.message)
            return
        }
        Logger2.logDebug(
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "") +
                    try {
                        // The shared Gson is created on first use and reused after that. If the
                        // conversion throws, the log gets null in place of the JSON.
                        if (JsonUtils.gson == null) {
                            JsonUtils.gson = GsonBuilder().create()
                        }
                        JsonUtils.gson!!.toJson(event)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
        )
        // Some events are uploaded right away instead of waiting for a full batch
        if (
            StringDecryptor.decrypt("", "") == event.eventName ||
            event.eventName in immediateEventNames
        ) {
            AppScopes.ioScope.launch { ReportTask2().run() }
        } else {
            // Any other event only adds to the count that flushIfFull checks.
            flushIfFull()
        }
    }

    private fun getEventDatabase(): EventDao {
        val application = SdkBootstrap.application
        return EventDatabase.getDatabase(application).eventDao()
    }

    /**
     * Counts every stored event and launches an upload when the count reaches the batch size,
     * which is 15 when the config gives none. For example, with a batch size of 15 the 15th stored
     * event triggers it. The size is not raised to at least 1 here, so a configured 0 triggers on
     * every save.
     */
    internal suspend fun flushIfFull() {
        val eventCount = eventDaoLazy.value.countEvents()
        val batchSize =
            AdConfigManager.getAdCondConfig().reportConfig?.batchSize ?: 15
        if (eventCount >= batchSize) {
            AppScopes.ioScope.launch { ReportTask2().run() }
        }
    }

    /**
     * Fetches up to batchSize events per pass and stops on an empty result or a failed upload.
     * Success deletes the sent rows, so the next pass gets the rest: 40 stored with size 15 goes
     * 15, 15, 10, then empty.
     */
    suspend fun uploadPending() {
        val batchSize =
            (AdConfigManager.getAdCondConfig().reportConfig?.batchSize ?: 15)
                .coerceAtLeast(1)
        while (true) {
            val pendingEvents = eventDaoLazy.value.selectEventById(batchSize)
            if (pendingEvents.isEmpty()) {
                return
            }
            val uploaded = uploadEvents(pendingEvents)
            if (!uploaded) {
                return
            }
        }
    }

    /**
     * Idempotent once it has succeeded. Without a non-blank token it returns before setting
     * started, so a later call can try again.
     */
    fun startUpload() {
        if (started) {
            Logger2.logDebug(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            return
        }
        val token = LoginManager.accessToken
        if (token.isBlank()) {
            Logger2.logError(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            return
        }
        started = true
        Logger2.logDebug(
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        )
        // The loop never ends by itself. Each round waits periodSeconds (60 when unset, so 60000
        // ms) and uploads only while a network is active.
        if (!uploading) {
            uploading = true
            AppScopes.ioScope.launch {
                while (true) {
                    kotlinx.coroutines.delay((AdConfigManager.getAdCondConfig().reportConfig?.periodSeconds ?: 60) * 1000L)
                    if (NetworkMonitor.hasNetworkFromActiveNetwork()) {
                        ReportTask2().run()
                    }
                }
            }
        }
        // Also runs one upload now, without waiting for the first period.
        AppScopes.ioScope.launch { ReportTask2().run() }
    }

    private suspend fun uploadEvents(events: List<Event>): Boolean {
        val context = SdkBootstrap.application
        // Before startUpload has succeeded, nothing is sent. This retries the start, and returning
        // false stops uploadPending with the events still stored.
        if (!started) {
            Logger2.logError(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            startUpload()
            return false
        }
        // Each required value is checked in turn, and the first blank or missing one ends the
        // attempt with false and keeps the batch.
        val appId = SdkConfigHolder.getSdkAppId()
        if (appId.isNullOrBlank()) {
            Logger2.logError(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            return false
        }
        val channelName = KeyValueStore.getString(
            StringDecryptor.decrypt("", ""),
            ""
        )
        if (channelName.isBlank()) {
            Logger2.logError(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            return false
        }
        val token = LoginManager.accessToken
        if (token.isBlank()) {
            Logger2.logError(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            return false
        }
        val distinctId = AnalyticsReporter.getSdk()?.distinctId
        if (distinctId.isNullOrBlank()) {
            Logger2.logError(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            return false
        }
        val attributionDimensions = AdjustHolder.attribution
        var adjustJson = KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
        // A blank stored value ends up blank either way, so the check below fails it.
        if (adjustJson.isBlank()) {
            adjustJson = ""
        }
        if (adjustJson.isBlank()) {
            Logger2.logError(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            return false
        }
        val deviceId = UniqueIdUtil.deviceId
        if (deviceId.isNullOrBlank()) {
            Logger2.logError(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            return false
        }
        if (AdManager.currentAdId == null) {
            Logger2.logError(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
            )
            return false
        }
        // All fields must be added before signParams, so that the signature covers the package
        // name, level, events and timestamp.
        val rawBody = ReportSigner.buildParams(appId)
        rawBody[StringDecryptor.decrypt("", "")] = context.packageName
        rawBody[StringDecryptor.decrypt("", "")] = SessionTracker.currentLevel
        rawBody[StringDecryptor.decrypt("", "")] = events
        // Server-aligned time once synced, local clock otherwise
        rawBody[StringDecryptor.decrypt("", "")] = if (ClockHelper.timeSynced) {
            // Server time at sync plus the monotonic time elapsed since then. With 1,000,000 at
            // sync, elapsedRealtime 5,000 at sync and 8,000 now, it sends 1,003,000.
            ClockHelper.serverTimeMillis +
                    (SystemClock.elapsedRealtime() - ClockHelper.elapsedRealtimeAtSync)
        } else {
            System.currentTimeMillis()
        }
        val payload = ReportSigner.signParams(rawBody)
        val reportUrl = StringDecryptor.decrypt("", "") + "" + ""
        val request = ApiRequest(
            channel = ApiRequest.Channel.POST_JSON,
            path = reportUrl,
            headers = emptyMap(),
            params = payload,
            extras = emptyMap(),
            mode = RetryPolicy.DEFAULT,
            signature = reportUrl
        )
        return when (val result = ServiceLocator.service.executeWithRetry<Any>(request, Types.newParameterizedType(ApiResponse::class.java, Any::class.java))) {
            is ErrorResult -> {
                Logger2.logError(
                    StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt("", "") +
                            result.exception.message +
                            StringDecryptor.decrypt("", "") +
                            result.code +
                            StringDecryptor.decrypt("", "")
                )
                false
            }

            is ValueKey -> {
                // The parameterized ApiResponse type passed to executeWithRetry is what makes this
                // cast hold.
                val responseBody = result.value as ApiResponse<Any>
                when (responseBody.code) {
                    AuthStatus.SUCCESS.code -> {
                        lastUploadTime = System.currentTimeMillis()
                        Logger2.logDebug(
                            StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt("", "") + responseBody
                        )
                        // The rows are removed only here, after the server has accepted them.
                        // Returning true lets uploadPending fetch the next batch.
                        eventDaoLazy.value.deleteEvents(ArrayList(events.map { it.id }))
                        true
                    }

                    AuthStatus.AUTH_EXPIRED.code -> {
                        Logger2.logError(
                            StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt("", "")
                        )
                        // The token is cleared before logging in again with the saved token, so
                        // checks elsewhere see it as missing until a login stores a new one.
                        LoginManager.accessToken = ""
                        LoginManager.loginWithSavedToken()
                        false
                    }

                    AuthStatus.ASYNC_LOGIN.code -> {
                        LoginManager.accessToken = ""
                        Logger2.logError(
                            StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt("", "")
                        )
                        // The activity reference may be empty. Then no tips screen opens, but the
                        // login state is still reported.
                        val host = SdkBootstrap.activityRef.get()
                        host?.runOnUiThread {
                            showLoginTips(host)
                        }
                        LoginManager.notifyLoginStateOnMain(
                            LoginState.LOGIN_ASYNC,
                            StringDecryptor.decrypt("", "")
                        )
                        false
                    }

                    else -> {
                        Logger2.logError(
                            StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt("", "") +
                                    responseBody.code +
                                    StringDecryptor.decrypt("", "") +
                                    responseBody.message
                        )
                        false
                    }
                }
            }
            else -> false
        }
    }

    private fun showLoginTips(activity: Activity) {
        // The tips type is a shared field on the activity class, so it is set before the activity
        // is started.
        LoginTipsActivity.mTipsType = LoginTipsSource.LOGIN_ASYNC
        activity.startActivity(Intent(activity, LoginTipsActivity::class.java))
    }
}
