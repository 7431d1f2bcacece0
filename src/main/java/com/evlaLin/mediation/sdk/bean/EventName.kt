/*
 * Supplies event name strings for lifecycle, level, ad and in-app purchase events as JvmField
 * statics, so Java callers read them as plain fields without getters.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

object EventName {
    // 生命周期
    @JvmField
    val SDK_INIT = StringDecryptor.decrypt("", "")
    @JvmField
    val APP_INSTALL = StringDecryptor.decrypt("", "")
    @JvmField
    val APP_START = StringDecryptor.decrypt("", "")
    @JvmField
    val APP_LOGIN = StringDecryptor.decrypt("", "")
    @JvmField
    val APP_SESSION = StringDecryptor.decrypt("", "")
    @JvmField
    val APP_END = StringDecryptor.decrypt("", "")

    // 关卡
    @JvmField
    val LEVEL_START = StringDecryptor.decrypt("", "")
    @JvmField
    val LEVEL_WIN = StringDecryptor.decrypt("", "")
    @JvmField
    val LEVEL_LOSE = StringDecryptor.decrypt("", "")

    // 广告
    @JvmField
    val AD_FILL_REQUEST = StringDecryptor.decrypt("", "")
    @JvmField
    val AD_FILL_SUCCESS = StringDecryptor.decrypt("", "")
    @JvmField
    val AD_FILL_FAIL = StringDecryptor.decrypt("", "")
    @JvmField
    val AD_SHOW_REQUEST = StringDecryptor.decrypt("", "")
    @JvmField
    val AD_SHOW_SUCCESS = StringDecryptor.decrypt("", "")
    @JvmField
    val AD_SHOW_FAIL = StringDecryptor.decrypt("", "")
    @JvmField
    val AD_SHOW_COMPLETED = StringDecryptor.decrypt("", "")
    @JvmField
    val AD_SHOW_CLICK = StringDecryptor.decrypt("", "")

    // 内购
    @JvmField
    val IAP_REVENUE = StringDecryptor.decrypt("", "")
}
