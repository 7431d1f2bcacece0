/*
 * Opens the installed APK as a zip and reports whether any entry lies under a directory named by a
 * decoded prefix plus the given extension and ends with a decoded suffix. Any read failure returns
 * false.
 */
package com.evlaLin.mediation

import android.content.Context
import java.util.zip.ZipFile

object ApkResourceChecker {

    fun hasApkEntry(context: Context, extension: String): Boolean {
        return try {
            ZipFile(context.applicationInfo.sourceDir).use { zip ->
                zip.entries().asSequence().any { entry ->
                    entry.name.startsWith(StringDecryptor.decrypt("","") + extension + "/") &&
                            entry.name.endsWith(StringDecryptor.decrypt("",""))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
