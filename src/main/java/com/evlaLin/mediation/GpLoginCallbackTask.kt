/*
 * Sets loginState to LOGIN_GP_SUCCESS, dismisses the loading dialog and forwards that state to
 * sdkListener; the result is null when no listener is set.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.LoginState

suspend fun runGpLoginCallbackTask(): Unit? {
    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
    LoginManager.loginState = LoginState.LOGIN_GP_SUCCESS
    LoadingDialogManager.dismiss()
    return SdkBootstrap.sdkListener?.onGpLoginCallBack(
        LoginState.LOGIN_GP_SUCCESS,
        StringDecryptor.decrypt("", "")
    )
}
