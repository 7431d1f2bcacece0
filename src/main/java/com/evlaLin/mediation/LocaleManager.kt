package com.evlaLin.mediation

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

object LocaleManager {

    val DEFAULT_LANGUAGE = ObfuscatedStrings.decrypt("", "")

    val SUPPORTED_LANGUAGES = listOf(
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", ""),
        ObfuscatedStrings.decrypt("", "")
    )

    fun setLanguage(language: String) {
        if (!SUPPORTED_LANGUAGES.contains(language)) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringTail.finish("", "", StringPart.appendTo("", "", StringBuilder(), language))
            )

            KeyValueStore.putString(ObfuscatedStrings.decrypt("", ""), "")
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
            return
        }
        if (language == DEFAULT_LANGUAGE) {
            KeyValueStore.putString(ObfuscatedStrings.decrypt("", ""), "")
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
            return
        }
        KeyValueStore.putString(ObfuscatedStrings.decrypt("", ""), language)
        val locale = LocaleListCompat.forLanguageTags(language)
        AppCompatDelegate.setApplicationLocales(locale)
    }
}
