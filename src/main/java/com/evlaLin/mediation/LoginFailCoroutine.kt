/*
 * Records a failed login: logs the tag, stores the given state, closes the loading dialog, and
 * reports LOGIN_GP_FAIL with the tag to any listener that is set.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.LoginState

internal fun LoginFailCoroutine(logTag: String, loginState: LoginState) {
    Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + logTag)
    LoginManager.loginState = loginState
    LoadingDialogManager.dismiss()
    SdkBootstrap.sdkListener?.onGpLoginCallBack(LoginState.LOGIN_GP_FAIL, logTag)
}
