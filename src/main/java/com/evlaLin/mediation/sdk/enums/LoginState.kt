/*
 * Outcomes passed to onGpLoginCallBack, from success to conflicts and async login.
 */
package com.evlaLin.mediation.sdk.enums

enum class LoginState {
    LOGIN_GP_SUCCESS, LOGIN_GP_FAIL, LOGIN_GP_LOGOUT, LOGIN_DEVICE_CONFLICT, LOGIN_ACCOUNT_CONFLICT, LOGIN_ASYNC
}
