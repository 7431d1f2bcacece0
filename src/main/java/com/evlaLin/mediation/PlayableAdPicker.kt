/*
 * Picks a random playable entry from the ad condition config and returns its id and url as a
 * StringPair. It returns null when backfill is not enabled, when the list is empty, or when
 * reading the config throws.
 */
package com.evlaLin.mediation

internal object PlayableAdPicker {

    init {
        StringDecryptor.decrypt("", "")
        StringDecryptor.decrypt("", "")
        StringDecryptor.decrypt("", "")
    }

    fun pickPlayable(): StringPair? {
        try {
            val adCfg = AdConfigManager.getAdCondConfig()
            // Comparing with true means both false and null turn picking off.
            if (adCfg.wonderAdBackfill != true) {
                Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}${adCfg.wonderAdBackfill}${StringDecryptor.decrypt("", "")}")
                return null
            }
            val list = adCfg.wonderAdPlayableList
            if (list.isEmpty()) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                return null
            }
            // The empty list was ruled out above, because random() throws on an empty collection;
            // otherwise each entry is equally likely.
            val p = list.random()
            Logger2.logDebug(Logger2.sdkLogTag, "${StringDecryptor.decrypt("", "")}${list.size}${StringDecryptor.decrypt("", "")}${p.id}${StringDecryptor.decrypt("", "")}${p.product_id}")
            return StringPair(key = p.id, value = p.url)
        } catch (e: Exception) {
            Logger2.logError(
                Logger2.sdkLogTag,
                (StringDecryptor.decrypt("", "") + ExceptionMessages.appendExceptionMessage(e, StringBuilder())).toString(),
            )
            return null
        }
    }
}
