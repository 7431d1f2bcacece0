/*
 * Reads facts about the running app from PackageManager, ApplicationInfo, resources and system
 * services, and copies text to the clipboard with a toast. Lookups that throw
 * NameNotFoundException print the trace and return a fallback (null, 0 or -1.0) instead of
 * failing. isMainProcess keeps its first answer in mainProcessCache, so later calls skip the
 * process lookup.
 */
package com.evlaLin.mediation

import android.app.ActivityManager
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.widget.Toast
import java.io.File
import java.util.Locale

object AppUtils {
    val sdkVersion: Int
        get() {
            return Build.VERSION.SDK_INT
        }

    fun getAppName(context: Context): String? {
        var result: String? = null
        val packageManager = context.packageManager
        try {
            val applicationInfo =
                packageManager.getApplicationInfo(context.packageName, 0)
            result = packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return result
    }

    fun getVersionCode(context: Context): Long {
        var versionCode: Long = 0
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28 and also holds the major version bits; older
            // devices only have the int versionCode.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    fun getMinSdkVersion(context: Context): Int {
        return context.applicationInfo.minSdkVersion
    }

    fun getTargetSdkVersion(context: Context): Int {
        return context.applicationInfo.targetSdkVersion
    }

    fun getMetaData(context: Context, key: String): String? {
        try {
            val applicationInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            // Null comes back when the app has no meta-data bundle or the package is not found.
            if (bundle != null) {
                return bundle.getString(key)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    // Cached result of the first main-process check.
    var mainProcessCache: Boolean? = null
    fun isMainProcess(application: Application): Boolean {
        mainProcessCache?.let { return it }

        val pid = Process.myPid()
        val manager =
            application.getSystemService(StringDecryptor.decrypt("", "")) as? ActivityManager

        val runningAppProcesses = manager?.runningAppProcesses

        // Prefers the ActivityManager entry whose pid matches this process; it counts as main when
        // its name equals the package name.
        if (!runningAppProcesses.isNullOrEmpty()) {
            for (process in runningAppProcesses) {
                if (process.pid == pid) {
                    val mainProcess = process.processName == application.packageName
                    mainProcessCache = mainProcess
                    return mainProcess
                }
            }
        }

        // Reached when the manager or its list is unavailable or no entry matches. Below API 28
        // getProcessName returns the package name, so this yields true there.
        val mainProcess =
            getProcessName(application) == application.packageName
        mainProcessCache = mainProcess
        return mainProcess
    }

    private fun getProcessName(application: Application): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }

        return application.packageName
    }

    /**
     * If the clipboard service cast fails nothing is copied, but the toast with the content still
     * shows.
     */
    fun copyToClipboard(context: Context, key: String, content: String) {
        val clipboardManager = context
            .getSystemService(StringDecryptor.decrypt("", "")) as? ClipboardManager
        val clipData = ClipData.newPlainText(key, content)
        clipboardManager?.setPrimaryClip(clipData)
        Toast.makeText(
            context,
            "${StringDecryptor.decrypt("", "")}$content${""}", Toast.LENGTH_SHORT
        ).show()
    }

    fun getApkSizeMb(context: Context): Double {
        return try {
            val apkPath =
                context.packageManager.getApplicationInfo(context.packageName, 0).sourceDir
            val apkLength = File(apkPath).length()
            // Converts bytes to mebibytes, so 5_242_880 bytes gives 5.0, then formats and parses
            // the number back. Any exception yields -1.0.
            String.format(StringDecryptor.decrypt("", ""), apkLength / 1024.0 / 1024.0).toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            -1.0
        }
    }

    fun getCountryCode(application: Application): String? {
        var countryCode: String? = null
        val resources = application.resources
        val configuration = resources.configuration
        val localeList = configuration.locales
        // Uses the first configured locale's country, so en-US gives us. Locale.ENGLISH keeps
        // lowercasing independent of the device language. The result is null when the list is
        // empty.
        if (localeList.size() > 0) {
            countryCode = localeList[0]
                .country
                .lowercase(Locale.ENGLISH)
        }
        return countryCode
    }
}
