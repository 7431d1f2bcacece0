package com.evlaLin.mediation.sdk.enums

/** Result codes of the SDK backend; only 200 (success) is confirmed by the other callers. */
enum class AuthStatus(val code: Int) {
    SUCCESS(200), AUTH_EXPIRED(401), ASYNC_LOGIN(403), DEVICE_BOUND(409), NEED_MIGRATION(410)
}
