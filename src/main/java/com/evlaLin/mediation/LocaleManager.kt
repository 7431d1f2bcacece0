/*
 * Applies an app-wide language through AppCompatDelegate and saves the choice in KeyValueStore. An
 * unsupported tag is logged and then handled like the default language: an empty value is stored
 * and the app goes back to the system locales. Any other supported tag is stored and applied as
 * given.
 */
package com.evlaLin.mediation

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

object LocaleManager {

    val DEFAULT_LANGUAGE = StringDecryptor.decrypt("", "")

    val SUPPORTED_LANGUAGES = listOf(
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", ""),
        StringDecryptor.decrypt("", "")
    )

    fun setLanguage(language: String) {
        // Matching uses exact string equality against the list, so a tag that differs only in case
        // or region counts as unsupported.
        if (!SUPPORTED_LANGUAGES.contains(language)) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                DecryptAppender.decryptAppend("", "", StringBuilderJoinUtils.appendJoined("", "", StringBuilder(), language))
            )

            KeyValueStore.putString(StringDecryptor.decrypt("", ""), "")
            // An empty locale list makes AppCompat follow the system's locales instead of an
            // app-specific one.
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
            return
        }
        if (language == DEFAULT_LANGUAGE) {
            KeyValueStore.putString(StringDecryptor.decrypt("", ""), "")
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
            return
        }
        KeyValueStore.putString(StringDecryptor.decrypt("", ""), language)
        // forLanguageTags parses a comma-separated list of BCP 47 tags into the list that
        // AppCompat applies.
        val locale = LocaleListCompat.forLanguageTags(language)
        AppCompatDelegate.setApplicationLocales(locale)
    }
}
