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
            val uri = Uri.parse(oOOO00.OooO00o("", "") + link)
            val intent = Intent(oOOO00.OooO00o("", ""), uri).apply {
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
        val uri = Uri.parse(oOOO00.OooO00o("", "") + link)

        for (pkg in listOf(
            oOOO00.OooO00o("", ""), oOOO00.OooO00o("", ""), oOOO00.OooO00o("", ""),
            oOOO00.OooO00o("", ""), oOOO00.OooO00o("", ""), oOOO00.OooO00o("", ""),
            oOOO00.OooO00o("", ""), oOOO00.OooO00o("", ""), oOOO00.OooO00o("", ""),
            oOOO00.OooO00o("", "")
        )) {
            try {
                val i = Intent(oOOO00.OooO00o("", ""), uri).apply {
                    setPackage(pkg)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (i.resolveActivity(context.packageManager) != null) {
                    context.startActivity(i)
                    AppLog.logDebug(AppLog.sdkLogTag, oOOO00.OooO00o("", "") + pkg)
                    return
                }
            } catch (_: Exception) {
            }
        }
        // no listed package could open the link
        // last resort, an intent without a package
        
        val anyView = Intent(oOOO00.OooO00o("", ""), uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (anyView.resolveActivity(context.packageManager) != null) {
            try {
                AppLog.logDebug(AppLog.sdkLogTag, oOOO00.OooO00o("", ""))
                context.startActivity(anyView)
            } catch (e: Exception) {
                AppLog.logDebug(AppLog.sdkLogTag, oOOO00.OooO00o("", "") + e.message)
                Toast.makeText(
                    context,
                    oOOO00.OooO00o("", ""),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            AppLog.logDebug(AppLog.sdkLogTag, oOOO00.OooO00o("", ""))
            Toast.makeText(
                context,
                oOOO00.OooO00o("", ""),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    val targetPackage: String = oOOO00.OooO00o("", "")
}
