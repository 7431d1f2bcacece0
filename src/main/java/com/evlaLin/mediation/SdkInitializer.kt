/*
 * Holds the process-wide SDK state: the cached SDKConfig, the fingerprint list derived from it,
 * and two callback lists, each guarded by its own lock. init and addReadyCallback merge concurrent
 * requests, so only the first caller starts work: a ConfigCallbackDispatcher, or launchTask via
 * LoginManager.whenReady. updateConfig merges incoming data over the previous config and must set
 * sdkConfig before collectSha1s and verifySignature run. On any failure it rolls back and
 * rethrows. resolvePackageName picks a matching asset name and caches it against the app version
 * code.
 */
package com.evlaLin.mediation

import android.app.Application
import com.evlaLin.mediation.sdk.FoolTools
import com.evlaLin.mediation.sdk.bean.SDKConfig
import kotlinx.coroutines.launch

/**
 * SDK · 初始化器
 *
 * 负责 SDK 配置更新、SDK 初始化、广告配置加载、包名解析与签名校验
 */
object SdkInitializer {

    /** SDK 配置缓存 */
    @JvmField @Volatile var sdkConfig: SDKConfig? = null

    /** 是否已完成初始化 */
    @JvmField @Volatile var initialized = false

    /** 已获取的签名指纹列表 */
    @JvmField var sha1List: ArrayList<String>? = null

    /** 初始化中标记（防重入） */
    @JvmField @Volatile var initializing = false

    /** 初始化完成回调列表 */
    @JvmField val initCallbacks = ArrayList<Function3<Boolean, SDKConfig?, String?, Unit>>()

    /** 任务完成回调列表 */
    @JvmField val readyCallbacks = ArrayList<Function3<Boolean, SDKConfig?, String?, Unit>>()

    /** 任务是否已启动 */
    @JvmField @Volatile var callbacksRegistered = false

    /**
     * 初始化 SDK
     *
     * @param app Application 上下文
     * @param callback 初始化结果回调 (成功, 配置, 错误信息)
     */
    fun init(app: Application, callback: Function3<Boolean, SDKConfig?, String?, Unit>?) {
        // 已有缓存直接返回
        if (sdkConfig != null) {
            // A cached config short-circuits init. The callback runs synchronously on the caller's
            // thread, and no dispatch is launched.
            callback?.invoke(true, sdkConfig, null)
            return
        }
        // 合并并发初始化请求
        synchronized(initCallbacks) {
            // Only the first caller flips initializing and goes on to launch. Later callers queue
            // their callback and return, so one dispatch serves all of them.
            if (initializing) {
                callback?.let { initCallbacks.add(it) }
                return
            }
            initializing = true
            callback?.let { initCallbacks.add(it) }
        }
        AppScopes.mainScope.launch {
            ConfigCallbackDispatcher(app).dispatch()
        }
    }

    /**
     * 收集签名指纹到内存列表
     */
    fun collectSha1s() {
        // A new list replaces the old reference rather than mutating it. Equal trimmed values
        // collapse to one entry. A missing config or blank fields give an empty list, never null.
        sha1List = ArrayList<String>().apply {
            sdkConfig?.sdk_config?.upload_sha1?.trim()?.takeIf { it.isNotBlank() }?.let {
                if (!contains(it)) add(it)
            }
            sdkConfig?.sdk_config?.signing_sha1?.trim()?.takeIf { it.isNotBlank() }?.let {
                if (!contains(it)) add(it)
            }
        }
    }

    /**
     * 在协程中启动后台任务
     */
    fun launchTask() {
        AppScopes.mainScope.launch {
            SdkInitCoroutine()
        }
    }

    /**
     * 注册任务完成回调
     *
     * @param callback 结果回调 (成功, 配置, 错误信息)
     */
    fun addReadyCallback(callback: Function3<Boolean, SDKConfig?, String?, Unit>?) {
        synchronized(readyCallbacks) {
            // Same merge pattern as init: once callbacksRegistered is set, callbacks are only
            // queued, so launchTask is requested through LoginManager at most once.
            if (callbacksRegistered) {
                Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("",""))
                callback?.let { readyCallbacks.add(it) }
                return
            }
            callbacksRegistered = true
            callback?.let { readyCallbacks.add(it) }
        }
        LoginManager.whenReady(::launchTask)
    }

    /**
     * 校验签名指纹是否已注册
     *
     * @throws IllegalArgumentException 签名未注册时抛出
     */
    fun verifySignature() {
        // If collectSha1s never ran, sha1List is null and the check returns without throwing. An
        // empty list instead falls through to the exception.
        val hashes = sha1List ?: return
        // The first fingerprint FoolTools accepts ends the check. For example, with [a, b] where
        // only b matches, a is tested, then b passes.
        hashes.forEach { hash ->
            if (FoolTools.isFool(SdkBootstrap.application, hash.trim())) {
                val msg=StringDecryptor.decrypt("","")
                Logger2.logDebug(Logger2.sdkLogTag,msg)
                return
            }
        }
        // Reached only when no fingerprint matched, including an empty list.
        throw IllegalArgumentException(StringDecryptor.decrypt("",""))
    }

    /**
     * 解析最优包名
     */
    fun resolvePackageName(application: Application): String {
        var result: String = application.packageName
        // On API 28+ this uses longVersionCode, otherwise the int versionCode. If the package info
        // cannot be read, the value is 0, and that 0 is still compared with and stored in the
        // cache.
        val currentVersionCode: Long = try {
            val pi = application.packageManager.getPackageInfo(application.packageName, 0)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) pi.longVersionCode else pi.versionCode.toLong()
        } catch (_: Exception) {
            0L
        }
        val cachedPackageName = KeyValueStore.getString(StringDecryptor.decrypt("",""), "")
        val cachedAppVersion = KeyValueStore.getLong(StringDecryptor.decrypt("",""), -1L)
        if (cachedPackageName.isNotBlank()) {
            // Same version code means a cache hit with no scanning.
            if (cachedAppVersion == currentVersionCode) return cachedPackageName
            // 缓存的资源打不开时重新扫描
            val assetExists = try { application.resources.assets.open(cachedPackageName).close(); true } catch (_: Exception) { false }
            if (assetExists) {
                KeyValueStore.putLong(StringDecryptor.decrypt("",""), currentVersionCode)
                val msg=StringJoinUtils.appendJoinedToString("","",StringBuilder(),cachedPackageName)
                Logger2.logDebug(Logger2.sdkLogTag,msg)
                return cachedPackageName
            }
        }
        val appBasePkg = application.packageName
        // The pattern starts with the escaped app package name. Group 1 is compared as a plain
        // string below.
        val versionPattern = Regex(DecryptAppender.decryptAppend("","",StringBuilder(("^${Regex.escape(appBasePkg)}"))))
        val apkPaths = mutableListOf<String>()
        // The base APK and any split APKs are all scanned.
        application.applicationInfo.sourceDir?.let { apkPaths.add(it) }
        application.applicationInfo.splitSourceDirs?.let { apkPaths.addAll(it) }
        var assetFound = false
        var bestPkg: String? = null
        var bestVer = ""
        if (apkPaths.isNotEmpty()) {
            for (apkPath in apkPaths) {
                try {
                    java.util.zip.ZipFile(apkPath).use { zipFile ->
                        // 压缩包一旦打开即视为已扫描
                        assetFound = true
                        val entries = zipFile.entries()
                        while (entries.hasMoreElements()) {
                            val entry = entries.nextElement().name
                            if (!entry.startsWith(StringDecryptor.decrypt("",""))) continue
                            val assetPath = entry.removePrefix(StringDecryptor.decrypt("",""))
                            // Only direct children of the prefix count. Nested paths are skipped.
                            if (assetPath.contains('/')) continue
                            val m = versionPattern.matchEntire(assetPath) ?: continue
                            // The comparison is lexicographic: "9" beats "10". Because > is
                            // strict, the first of equal versions is kept.
                            if (m.groupValues[1] > bestVer) { bestVer = m.groupValues[1]; bestPkg = assetPath }
                        }
                    }
                } catch (e: Exception) { e.printStackTrace() }
            }
        }
        // The result is stored with the version code, so the next call with the same version
        // returns at the cache check.
        if (assetFound) {
            result = bestPkg ?: appBasePkg
            KeyValueStore.putString(StringDecryptor.decrypt("",""), result)
            KeyValueStore.putLong(StringDecryptor.decrypt("",""), currentVersionCode)
            return result
        }
        val basePkg = application.packageName
        val basePattern = Regex(DecryptAppender.decryptAppend("","",StringBuilder(("^${Regex.escape(basePkg)}"))))
        var basePkgResult: String? = null
        var basePkgVer = ""
        try {
            // Used only when no APK could be opened. It applies the same pattern and string
            // comparison to the root asset names.
            application.resources.assets.list("")?.forEach { name ->
                val m = basePattern.matchEntire(name) ?: return@forEach
                if (m.groupValues[1] > basePkgVer) { basePkgVer = m.groupValues[1]; basePkgResult = name }
            }
        } catch (e: Exception) { e.printStackTrace() }
        result = basePkgResult ?: basePkg
        KeyValueStore.putString(StringDecryptor.decrypt("",""), result)
        KeyValueStore.putLong(StringDecryptor.decrypt("",""), currentVersionCode)
        return result
    }

    /**
     * 更新缓存并校验
     */
    fun updateConfig(objects: Map<*, *>) {
    // Snapshot kept for rollback in the catch block.
    val oldstate = sdkConfig
    try {
        val json = JsonUtils.toJson(objects)
        // The map is round-tripped through JSON into SDKConfig. A null parse result is rejected
        // before any state changes.
        val data = JsonUtils.fromJson(json ?: "") as SDKConfig?
        if (data == null) {
            val msg=StringDecryptor.decrypt("","")
            throw IllegalArgumentException(msg)
        }
        // A blank app id or package name keeps the previous value. With no previous config, it
        // stays blank.
        val finalAppId = data.sdk_app_id.ifBlank {
            oldstate?.sdk_app_id ?: ""
        }
        val finalPkgName = data.package_name.ifBlank {
            oldstate?.package_name ?: ""
        }
        var result = data.copy(
            sdk_app_id = finalAppId,
            package_name = finalPkgName
        )
        // A missing sdk_config is borrowed from the previous config. If there is none, the throw
        // triggers rollback.
        if (result.sdk_config == null) {
            val fallback = oldstate?.sdk_config
                ?: throw IllegalArgumentException(StringDecryptor.decrypt("",""))
            result = result.copy(sdk_config = fallback)
            val msg=StringDecryptor.decrypt("","")
            Logger2.logDebug(Logger2.sdkLogTag,msg)
        }
        // Order matters here. collectSha1s reads sdkConfig, and verifySignature reads sha1List. Ad
        // config loading and persistence run only after verification succeeds.
        sdkConfig = result
        collectSha1s()
        verifySignature()
        AdManager.loadAdConfig(result)
        val resultJson = JsonUtils.toJson(result)
        KeyValueStore.putString(StringDecryptor.decrypt("",""), resultJson)
        val msg=StringDecryptor.decrypt("","")
        Logger2.logDebug(Logger2.sdkLogTag,msg)
    } catch (e: Exception) {
        // The old config is restored and sha1List is rebuilt from it, so the two stay consistent.
        // The exception still reaches the caller.
        sdkConfig = oldstate
        collectSha1s()
        val msg=ExceptionMessages.appendExceptionMessage(e,
            StringBuilder()
                .append(StringDecryptor.decrypt("",""))
        )
        Logger2.logError(Logger2.sdkLogTag,msg)
        throw e
    }
}
}
