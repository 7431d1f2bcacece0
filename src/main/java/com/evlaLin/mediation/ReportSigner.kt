/*
 * Builds and signs the parameter maps used for report requests. buildParams collects identity,
 * device, app, locale, attribution and stored values under keys given by StringDecryptor.
 * signParams hashes a sorted key=value string plus a secret and writes the digest back into the
 * same map. digestHex does the hashing, and StringDecryptor supplies both the algorithm and the
 * per-byte format.
 */
package com.evlaLin.mediation

import android.content.Context
import android.os.Build
import android.provider.Settings
import cn.thinkingdata.analytics.TDAnalytics
import com.evlaLin.mediation.sdk.FoolTools
import java.security.MessageDigest
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap

object ReportSigner {

    fun getSignSecret(): String {
        return FoolTools.getSignSecret()
    }

    /**
     * The secret is fetched on first signing and reused for the rest of the process.
     */
    private val secretLazy by lazy {
        getSignSecret()
    }

    /**
     * Hashes the UTF-8 bytes of input and joins the bytes, each formatted with the decrypted
     * pattern, with no separator.
     */
    fun digestHex(input: String): String {
        val md = MessageDigest.getInstance(StringDecryptor.decrypt("", ""))
        val bytes = md.digest(input.toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { b -> StringDecryptor.decrypt("", "").format(b) }
    }


    // Sorted key=value pairs with the secret appended are hashed into the sign entry
    fun signParams(map: MutableMap<String, Any>): MutableMap<String, Any> {
        // TreeMap keeps keys in natural String order, so the signed string does not depend on the
        // input map's iteration order.
        val sorted = TreeMap<String, String>()

        // One key, matched ignoring case, is left out of the signed set. Values are stringified
        // with toString, so an Int 1080 becomes "1080".
        map.forEach { (key, value) ->
            if (!key.equals(
                    StringDecryptor.decrypt("", ""), true
                )
            ) {
                sorted[key] = value?.toString() ?: ""
            }
        }

        val sb = StringBuilder()

        sorted.forEach { (key, value) ->
            if (StringDecryptor.decrypt("", "") != key) {
                // The separator goes only between pairs: for a=1 and b=2 the result is a=1,
                // separator, b=2, with no leading separator.
                if (sb.isNotEmpty()) sb.append(
                    StringDecryptor.decrypt("", "")
                )
                sb.append(
                    key + "=" + value
                )
            }
        }

        // The suffix and secret are appended even when no pairs were added.
        sb.append(StringDecryptor.decrypt("", "") + secretLazy)
        val signStr = sb.toString()
        val sign = digestHex(signStr)
        // Writes into the caller's map, which is changed in place and also returned.
        map[StringDecryptor.decrypt(
            "", ""
        )] = sign

        return map
    }


    fun buildParams(trigger: String): MutableMap<String, Any> {
        // When no activity is held, both screen dimensions become 0.
        val activity = SdkBootstrap.activityRef.get()
        val h = activity?.let { ScreenUtils.getScreenHeight(it) } ?: 0
        val w = activity?.let { ScreenUtils.getScreenWidth(it) } ?: 0

        // mutableMapOf keeps insertion order, and a repeated key would overwrite its earlier
        // value. The country entry uses the stored value, falls back to AppUtils.getCountryCode
        // when blank, and uses an empty string for null. The timestamp is the device clock, not
        // ClockHelper's server time.
        return mutableMapOf(
            StringDecryptor.decrypt("", "") to
                    LoginManager.accessToken,
            StringDecryptor.decrypt("", "") to
                    (UniqueIdUtil.deviceId ?: ""),
            StringDecryptor.decrypt("", "") to
                    trigger,
            StringDecryptor.decrypt("", "") to
                    run {
                        // The version name falls back to an empty string if the lookup throws or
                        // the name is null.
                        val context: Context = SdkBootstrap.application
                        try {
                            context.packageManager.getPackageInfo(
                                context.packageName, 0
                            )
                                .versionName ?: ""
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ""
                        }
                    },
            StringDecryptor.decrypt(
                "", ""
            ) to
                    SdkBootstrap.application
                        .getString(R.string.wonder_os_google_version),
            StringDecryptor.decrypt("", "") to StringDecryptor.decrypt(
                "", ""
            ),
            StringDecryptor.decrypt(
                "", ""
            ) to Build.MODEL,
            StringDecryptor.decrypt(
                "", ""
            ) to StringDecryptor.decrypt(
                "", ""
            ) + Build.VERSION.RELEASE,
            StringDecryptor.decrypt(
                "", ""
            ) to Build.MANUFACTURER,
            StringDecryptor.decrypt(
                "", ""
            ) to Locale.getDefault().language,
            StringDecryptor.decrypt(
                "", ""
            ) to (UniqueIdUtil.deviceId ?: ""),
            StringDecryptor.decrypt(
                "", ""
            ) to run {
                // The secure settings id is read once and cached
                if (UniqueIdUtil.cachedAltId.isNullOrBlank()) {
                    // Queried only while the cache is null or blank, so a blank result is queried
                    // again on the next build.
                    UniqueIdUtil.cachedAltId = Settings.Secure.getString(
                        SdkBootstrap.application.contentResolver,
                        StringDecryptor.decrypt("", "")
                    )
                }
                UniqueIdUtil.cachedAltId ?: ""
            },
            StringDecryptor.decrypt("", "") to h,
            StringDecryptor.decrypt("", "") to
                    w,
            StringDecryptor.decrypt(
                "", ""
            ) to (KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
                .ifBlank { AppUtils.getCountryCode(SdkBootstrap.application) } ?: ""),
            StringDecryptor.decrypt(
                "", ""
            ) to AdjustHolder.getNetwork(),
            StringDecryptor.decrypt(
                "", ""
            ) to AdjustHolder.getCampaign(),
            StringDecryptor.decrypt(
                "", ""
            ) to AdjustHolder.getAdgroup(),
            StringDecryptor.decrypt(
                "", ""
            ) to AdjustHolder.getCreative(),
            StringDecryptor.decrypt(
                "", ""
            ) to TDAnalytics.getDistinctId(),
            StringDecryptor.decrypt(
                "", ""
            ) to KeyValueStore.getString(StringDecryptor.decrypt("", ""), "")
                .ifBlank { "" },
            StringDecryptor.decrypt(
                "", ""
            ) to KeyValueStore.getString(StringDecryptor.decrypt("", ""), ""),
            StringDecryptor.decrypt(
                "", ""
            ) to KeyValueStore.getString(StringDecryptor.decrypt("", ""), ""),
            StringDecryptor.decrypt(
                "", ""
            ) to System.currentTimeMillis(),
            StringDecryptor.decrypt(
                "", ""
            ) to (TimeZone.getDefault().id.takeIf {
                // Time zone ids shorter than two characters are replaced by a decrypted fallback.
                it.length >= 2
            } ?: StringDecryptor.decrypt("", ""))
        )
    }
}
