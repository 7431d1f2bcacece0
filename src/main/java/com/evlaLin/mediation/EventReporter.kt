package com.evlaLin.mediation

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.evlaLin.mediation.dialog.LoginTipsActivity
import com.evlaLin.mediation.room.EventDatabase
import com.evlaLin.mediation.sdk.bean.ApiResponse
import com.evlaLin.mediation.sdk.bean.Event
import com.evlaLin.mediation.sdk.enums.AuthStatus
import com.evlaLin.mediation.sdk.enums.LoginState
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object EventReporter {
    private val excludedEventNames: Set<String> = setOf(
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", "")
    )

    @Volatile
    private var uploading = false

    private var started = false

    private val eventDaoLazy: Lazy<EventDao> = lazy { getEventDatabase() }

    private val uploadMutex = Mutex()

    var lastUploadTime: Long = 0L

    suspend fun saveEvent(event: Event) {
        eventDaoLazy.value.insertEvent(event)
        Logger2.logDebug(
            ObfuscatedStrings.decrypt("", ""),
            ObfuscatedStrings.decrypt("", "") +
                    try {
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
            ObfuscatedStrings.decrypt("", "") == event.eventName ||
            event.eventName in excludedEventNames
        ) {
            AppScopes.ioScope.launch {
                uploadMutex.withLock {
                    uploadPending()
                }
            }
        } else {
            flushIfFull()
        }
    }

    private fun getEventDatabase(): EventDao {
        val application = SdkBootstrap.getApplication()
        return EventDatabase.getDatabase(application).getEventDao()
    }

    private suspend fun flushIfFull() {
        val eventCount = eventDaoLazy.value.countEvents()
        val batchSize =
            AdStrategyRepository.getAdCondConfig().reportConfig?.batchSize ?: 15
        if (eventCount >= batchSize) {
            AppScopes.ioScope.launch {
                uploadMutex.withLock {
                    uploadPending()
                }
            }
        }
    }

    private suspend fun uploadPending() {
        val batchSize =
            (AdStrategyRepository.getAdCondConfig().reportConfig?.batchSize ?: 15)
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

    fun startUpload() {
        if (started) {
            Logger2.logDebug(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            return
        }
        val token = LoginManager.accessToken
        if (token.isBlank()) {
            Logger2.logError(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            return
        }
        started = true
        Logger2.logDebug(
            ObfuscatedStrings.decrypt("", ""),
            ObfuscatedStrings.decrypt("", "")
        )
        if (!uploading) {
            uploading = true
            AppScopes.ioScope.launch {
                while (true) {
                    kotlinx.coroutines.delay(AdProviders.SOURCE_ID_MINTEGRAL.toLong())
                    uploadMutex.withLock {
                        if (DeviceInfo.hasNetwork()) {
                            uploadPending()
                        }
                    }
                }
            }
        }
        AppScopes.ioScope.launch {
            uploadMutex.withLock {
                uploadPending()
            }
        }
    }

    private suspend fun uploadEvents(events: List<Event>): Boolean {
        val context = SdkBootstrap.getApplication()
        if (!started) {
            Logger2.logError(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            startUpload()
            return false
        }
        val appId = SdkConfigHolder.getSdkAppId()
        if (appId.isNullOrBlank()) {
            Logger2.logError(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            return false
        }
        val channelName = AppPreferences.getString(
            ObfuscatedStrings.decrypt("", ""),
            ""
        )
        if (channelName.isBlank()) {
            Logger2.logError(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            return false
        }
        val token = LoginManager.accessToken
        if (token.isBlank()) {
            Logger2.logError(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            return false
        }
        val distinctId = AnalyticsReporter.getSdk()?.distinctId
        if (distinctId.isNullOrBlank()) {
            Logger2.logError(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            return false
        }
        val attributionDimensions = AdjustTracker.attribution
        var adjustJson = AppPreferences.getString(ObfuscatedStrings.decrypt("", ""), "")
        if (adjustJson.isBlank()) {
            adjustJson = ""
        }
        if (adjustJson.isBlank()) {
            Logger2.logError(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            return false
        }
        val deviceId = UniqueIdUtil.getDeviceId()
        if (deviceId.isNullOrBlank()) {
            Logger2.logError(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            return false
        }
        if (AdManager.currentAdId == null) {
            Logger2.logError(
                ObfuscatedStrings.decrypt("", ""),
                ObfuscatedStrings.decrypt("", "")
            )
            return false
        }
        val rawBody = ReportSigner.createBaseParams(appId)
        rawBody[ObfuscatedStrings.decrypt("", "")] = context.packageName
        rawBody[ObfuscatedStrings.decrypt("", "")] = SessionTracker.currentLevel
        rawBody[ObfuscatedStrings.decrypt("", "")] = events
        // Server-aligned time once synced, local clock otherwise
        rawBody[ObfuscatedStrings.decrypt("", "")] = if (ServerTimeSync.timeSynced) {
            ServerTimeSync.serverTimeMillis +
                    (SystemClock.elapsedRealtime() - ServerTimeSync.elapsedRealtimeAtSync)
        } else {
            System.currentTimeMillis()
        }
        val payload = ReportSigner.signParams(rawBody)
        val reportUrl = ObfuscatedStrings.decrypt("", "") + "" + ""
        val request = SignedRequest(
            method = HttpMethod.POST,
            url = reportUrl,
            queryParams = emptyMap(),
            body = payload,
            headers = emptyMap(),
            retryPolicy = RetryPolicy.DEFAULT,
            cacheKey = reportUrl
        )
        return when (val result = ServiceLocator.service.executeWithRetry<Any>(request)) {
            is ErrorResult -> {
                Logger2.logError(
                    ObfuscatedStrings.decrypt("", ""),
                    ObfuscatedStrings.decrypt("", "") +
                            result.exception.message +
                            ObfuscatedStrings.decrypt("", "") +
                            result.code +
                            ObfuscatedStrings.decrypt("", "")
                )
                false
            }

            is ValueKey -> {
                val responseBody = result.value as ApiResponse<Any>
                when (responseBody.code) {
                    AuthStatus.SUCCESS.code -> {
                        lastUploadTime = System.currentTimeMillis()
                        Logger2.logDebug(
                            ObfuscatedStrings.decrypt("", ""),
                            ObfuscatedStrings.decrypt("", "") + responseBody
                        )
                        eventDaoLazy.value.deleteByIds(events.map { it.id })
                        true
                    }

                    AuthStatus.AUTH_EXPIRED.code -> {
                        Logger2.logError(
                            ObfuscatedStrings.decrypt("", ""),
                            ObfuscatedStrings.decrypt("", "")
                        )
                        LoginManager.accessToken = ""
                        LoginManager.reloginStored()
                        false
                    }

                    AuthStatus.ASYNC_LOGIN.code -> {
                        LoginManager.accessToken = ""
                        Logger2.logError(
                            ObfuscatedStrings.decrypt("", ""),
                            ObfuscatedStrings.decrypt("", "")
                        )
                        val host = SdkBootstrap.activityRef.get()
                        host?.runOnUiThread {
                            showLoginTips(host)
                        }
                        LoginManager.notifyLoginStateOnMain(
                            LoginState.LOGIN_ASYNC,
                            ObfuscatedStrings.decrypt("", "")
                        )
                        false
                    }

                    else -> {
                        Logger2.logError(
                            ObfuscatedStrings.decrypt("", ""),
                            ObfuscatedStrings.decrypt("", "") +
                                    responseBody.code +
                                    ObfuscatedStrings.decrypt("", "") +
                                    responseBody.message
                        )
                        false
                    }
                }
            }
        }
    }

    private fun showLoginTips(activity: Activity) {
        LoginTipsActivity.setTipsType(LoginTipsCallback.instance)
        activity.startActivity(Intent(activity, LoginTipsActivity::class.java))
    }
}
