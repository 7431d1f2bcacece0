package com.evlaLin.mediation

/** Which notice LoginTipsActivity shows. */
enum class LoginTipsSource {
    LOGGED_IN, LOGIN_ASYNC
}
