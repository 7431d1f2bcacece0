package com.evlaLin.mediation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast

internal object ExternalLinkOpener {

    /**
     * Opens an external link using a "best effort" strategy:
     * - Target package: tries it first with a resolveActivity check.
     * - Fallback packages: tries a fixed list of packages with resolveActivity checks.
     * - Final fallback: tries an intent without a package and shows a toast if that fails.
     */
    fun openLink(context: Activity, link: String) {
        try {
            val uri = Uri.parse(StringDecryptor.decrypt("", "") + link)
            val intent = Intent(StringDecryptor.decrypt("", ""), uri).apply {
                setPackage(targetPackage)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                return
            }
            // target package not found, try the fallback packages
            openWithFallbackApps(context, link)
        } catch (_: Exception) {
            openWithFallbackApps(context, link)
        }
    }

    /**
     * Attempts to open the link by iterating over a fixed list of packages.
     * If none resolve, it falls back to an intent without a package and finally a toast on failure.
     *
     * @param context Source context used to resolve activities and start the target intent.
     * @param link String appended to a fixed prefix to build the URI to open.
     */
    fun openWithFallbackApps(context: Activity, link: String) {
        val uri = Uri.parse(StringDecryptor.decrypt("", "") + link)

        for (pkg in listOf(
            StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", "")
        )) {
            try {
                val i = Intent(StringDecryptor.decrypt("", ""), uri).apply {
                    setPackage(pkg)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (i.resolveActivity(context.packageManager) != null) {
                    context.startActivity(i)
                    Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + pkg)
                    return
                }
            } catch (_: Exception) {
            }
        }
        // no listed package could open the link
        // last resort, an intent without a package
        
        val anyView = Intent(StringDecryptor.decrypt("", ""), uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (anyView.resolveActivity(context.packageManager) != null) {
            try {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
                context.startActivity(anyView)
            } catch (e: Exception) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + e.message)
                Toast.makeText(
                    context,
                    StringDecryptor.decrypt("", ""),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            Toast.makeText(
                context,
                StringDecryptor.decrypt("", ""),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    val targetPackage: String = StringDecryptor.decrypt("", "")
}
