package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.enums.LoginState

suspend fun runGpLoginCallbackTask(): Unit? {
    AppLog.logDebug(AppLog.sdkLogTag, ObfuscatedStrings.decrypt("", ""))
    LoginManager.loginState = LoginState.LOGIN_GP_SUC
    LoadingDialogManager.dismiss()
    return SdkListenerHolder.sdkListener?.onGpLoginCallBack(
        LoginState.LOGIN_GP_SUC,
        ObfuscatedStrings.decrypt("", "")
    )
}
