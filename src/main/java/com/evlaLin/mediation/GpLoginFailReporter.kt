/*
 * Reports a Google Play login failure by passing LOGIN_GP_FAIL and a message to LoginManager's
 * main-thread notifier.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.LoginState

/**
 * Google Play 登录失败状态通知
 */
class GpLoginFailReporter {
    suspend fun report() {
        LoginManager.notifyLoginStateOnMain(
            LoginState.LOGIN_GP_FAIL,
            StringDecryptor.decrypt("", "")
        )
    }
}
