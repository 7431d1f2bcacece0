package com.evlaLin.mediation

internal object PlayableAdPicker {

    init {
        S("")
        S("")
        S("")
    }

    fun pickPlayable(): StringPair? {
        try {
            val adCfg = AdConfigManager.getAdCondConfig()
            if (adCfg.wonderAdBackfill != true) {
                AppLog.logDebug(AppLog.sdkLogTag, "${S("")}${adCfg.wonderAdBackfill}${S("")}")
                return null
            }
            val list = adCfg.wonderAdPlayableList
            if (list.isEmpty()) {
                AppLog.logDebug(AppLog.sdkLogTag, S(""))
                return null
            }
            val p = list.random()
            AppLog.logDebug(AppLog.sdkLogTag, "${S("")}${list.size}${S("")}${p.id}${S("")}${p.product_id}")
            return StringPair(first = p.id, second = p.url)
        } catch (e: Exception) {
            AppLog.logError(
                AppLog.sdkLogTag,
                (S("") + e.appendExceptionMessage("")).toString(),
            )
            return null
        }
    }
}
