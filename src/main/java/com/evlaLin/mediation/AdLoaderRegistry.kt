/*
 * Keeps a shared cache of ad units for each "type_platform" key, fills it through waterfall
 * loading chains, and picks the highest-bid ready unit when an ad is requested. loadAds groups a
 * type's configs by platform and skips platforms that are not ready, that already hold a ready
 * unlabeled unit, or that are already loading. For the rest it sets a loading flag and launches a
 * keyed task on the main-dispatcher scope. loadBidChain walks a config list in order, appends one
 * unit per ready platform to the cache, and stops at the first successful load. reportWaterfall
 * and findBestBid read every platform list of a type, and reportWaterfall can start a load and
 * wait for the first fill or a timeout. refreshPlacements preloads every type with staggered
 * delays, and all of these methods share waterfallCache, loadingFlags, pendingLoads and fillHooks.
 */
package com.evlaLin.mediation

import android.text.TextUtils

import com.evlaLin.mediation.sdk.bean.AdConfigBean

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

object AdLoaderRegistry {
    // 缓存结构：按 "类型_平台" 存储广告持有者列表
    val waterfallCache = ConcurrentHashMap<String, MutableList<AdUnit>>()
    // 协程作用域：用于管理异步请求的生命周期
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val groupedConfigs = mutableMapOf<String, Mutex>()
    // 记录整条加载链都未成功的广告位
    private val pendingLoads = ConcurrentHashMap<String, Boolean>()
    // 记录正在加载中的广告位
    val loadingFlags = ConcurrentHashMap<String, Boolean>()
    // 触发加载时等待首个填充的回调，按广告类型挂到加载链新建的广告单元上
    private val fillHooks = ConcurrentHashMap<AdType, (AdUnit) -> Unit>()

    /**
     * Runs once, when the object is first accessed, and starts the cleanup job on the shared
     * scope.
     */
    init {
        scope.launch {
            CacheCleanupJob().run(this)
        }
    }

    @JvmField
    val placementOrder = listOf(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
    /**
     * 广告类型的预加载顺序，决定 refreshPlacements 中各类型的延迟
     */
    @JvmField
    val businessOrder = listOf(
        AdType.SPLASH.typeName,
        AdType.INTERSTITIAL.typeName,
        AdType.REWARDED.typeName,
        AdType.BANNER.typeName,
        AdType.NATIVE.typeName
    )

    /**
     * Calls onComplete once every ready platform of the type is done, counting skipped platforms
     * at once and launched ones through the task callback. Example: 3 ready platforms, 2 of them
     * skipped, gives completedTasks = 2, and the third task's callback brings it to 3 and fires
     * onComplete. onComplete also fires at once when the type has no configs or no ready platform.
     */
    fun loadAds(adType: String, onComplete: (() -> Unit)? = null) {
        val configs = AdManager.adConfigsByType[adType]
        if (configs.isNullOrEmpty()) {
            onComplete?.invoke()
            return
        }

        // Groups by platform and keeps only platforms whose state reports isAdReady, so an unknown
        // platform key is dropped.
        val bdMap = configs.groupBy { it.business }
        val activeBdMap = bdMap.filterKeys { key ->
            val manager = AdManager.platformStates[key]
            manager?.isAdReady() == true
        }

        if (activeBdMap.isEmpty()) {
            onComplete?.invoke()
            return
        }

        var totalTasks = activeBdMap.size
        var completedTasks = 0
        val lock = Any()

        activeBdMap.forEach { (platform, configs) ->
            val sortedConfigs = configs.sortedWith(AdBidFloorPriceComparator())
            if (sortedConfigs.isEmpty()) {
                synchronized(lock) {
                    completedTasks++
                    if (completedTasks == totalTasks) {
                        onComplete?.invoke()
                    }
                }
                return@forEach
            }

            // 追加该广告类型的额外广告配置
            val adTypeEnum = AdType.entries.find { it.typeName == adType }
            // The extra config, if any, is appended after the sorted ones, so it always sits at
            // the end of the list.
            val finalConfigs = adTypeEnum?.let { type ->
                PlayableInterstitialManager.getAdConfig(type)?.let { configBean ->
                    sortedConfigs + configBean
                }
            } ?: sortedConfigs

            val key = "${adType}_${platform}"
            val existingAdList = waterfallCache[key]
            // A single ready unit with an empty loader label is enough to skip the whole platform.
            // A unit with a null loader has a null label, which TextUtils also treats as empty.
            if (existingAdList != null && existingAdList.isNotEmpty()) {
                for (it in existingAdList) {
                    // 已有可用且无标签的广告时，跳过加载
                    if (it.isReady() && TextUtils.isEmpty(it.loader?.label)) {
                        Logger2.logDebug(
                            Logger2.sdkLogTag,
                            StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", "")
                        )
                        // The skip still counts as a finished task, so onComplete is not held back
                        // by platforms that need no load.
                        synchronized(lock) { // 使用锁以保证线程安全
                            completedTasks++
                            if (completedTasks == totalTasks) {
                                onComplete?.invoke()
                            }
                        }
                        return@forEach
                    }
                }
            }

            // 检查是否正在加载中
            if (loadingFlags[key] == true) {
                Logger2.logDebug(
                    Logger2.sdkLogTag,
                    StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", "")
                )
                synchronized(lock) {
                    completedTasks++
                    if (completedTasks == totalTasks) {
                        onComplete?.invoke()
                    }
                }
                return@forEach
            }

            // 标记为加载中并启动加载任务
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", "")
            )
            // The flag is set before the coroutine starts, so a call made before the task runs
            // already sees the key as loading.
            loadingFlags[key] = true
            scope.launch {
                // spent and failed units are dropped before the chain loads again
                KeyedMutexTask(key, Ref.ObjectRef<List<AdConfigBean>>().also { it.element = finalConfigs }, lock, Ref.IntRef().also { it.element = 1 }) {
                    completedTasks++
                    if (completedTasks == totalTasks) {
                        onComplete?.invoke()
                    }
                }.run()
            }
        }
    }

    /**
     * 异步链式加载广告列表，按优先级顺序依次尝试加载
     * @param key 广告标识（type_platform）
     * @param configs 广告配置列表
     * @param startIndex 起始索引
     */
    suspend fun loadBidChain(key: String, configs: List<AdConfigBean>, startIndex: Int) {
        var currentIndex = startIndex
        // Platforms that are not ready are logged and passed over, so the chain goes on to the
        // next config instead of stopping.
        while (currentIndex < configs.size) {
            val adConfig = configs[currentIndex]
            val manager = AdManager.platformStates[adConfig.business]

            if (manager?.isAdReady() != true) {
                Logger2.logDebug(
                    Logger2.sdkLogTag,
                    StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", "") + (currentIndex + 1) +
                            "/" + configs.size + StringDecryptor.decrypt("", "") + adConfig.adBidFloorPrice +
                            StringDecryptor.decrypt("", "") + adConfig.adPosition + StringDecryptor.decrypt("", "") + adConfig.business +
                            StringDecryptor.decrypt("", "")
                )
                currentIndex++
                continue
            }

            val adUnit = AdUnit(adConfig)
            // While a reportWaterfall trigger is waiting for this type, each new unit gets the
            // waiting hook as its slotState, so fills from units created later can still answer
            // it.
            fillHooks[adConfig.type]?.let { hook -> adUnit.slotState = { hook(adUnit) } }
            if (!waterfallCache.containsKey(key)) {
                val synchronizedList = Collections.synchronizedList(mutableListOf<AdUnit>())
                waterfallCache[key] = synchronizedList
            }

            // If the list already holds a unit equal to the new one, the chain ends here without
            // loading and without marking the key as pending.
            if (waterfallCache[key]?.contains(adUnit) == true) {
                return
            }
            waterfallCache[key]?.add(adUnit)

            // 记录开始加载当前广告
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", "") + (currentIndex + 1) +
                        "/" + configs.size + StringDecryptor.decrypt("", "") + adConfig.adBidFloorPrice +
                        StringDecryptor.decrypt("", "") + adConfig.adPosition + "(" + adConfig.business +
                        StringDecryptor.decrypt("", "")
            )

            // The load time only feeds the log lines; it does not change which config is tried
            // next.
            val startTime = System.currentTimeMillis()
            val isLoaded = adUnit.loadAd()
            val endTime = System.currentTimeMillis()
            val loadTime = endTime - startTime

            if (isLoaded) {
                // A success clears any earlier chain-failure mark for this key, and the return
                // leaves later configs untried.
                pendingLoads.remove(key)
                Logger2.logDebug(
                    Logger2.sdkLogTag,
                    StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", "") + (currentIndex + 1) +
                            "/" + configs.size + StringDecryptor.decrypt("", "") + adConfig.adBidFloorPrice +
                            StringDecryptor.decrypt("", "") + adConfig.adPosition + StringDecryptor.decrypt("", "") + adUnit.loader?.bidPrice +
                            StringDecryptor.decrypt("", "") + loadTime + StringDecryptor.decrypt("", "")
                )
                return
            } else {
                // The next config is peeked only to name it in the failure log; at the last index
                // getOrNull gives null.
                val nextAdConfig = configs.getOrNull(currentIndex + 1)
                val nextAdInfo = if (nextAdConfig != null) {
                    StringDecryptor.decrypt("", "") + nextAdConfig.adBidFloorPrice + StringDecryptor.decrypt("", "") + nextAdConfig.adPosition
                } else {
                    StringDecryptor.decrypt("", "")
                }

                Logger2.logDebug(
                    Logger2.sdkLogTag,
                    StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", "") + (currentIndex + 1) +
                            "/" + configs.size + StringDecryptor.decrypt("", "") + adConfig.adBidFloorPrice +
                            StringDecryptor.decrypt("", "") + adConfig.adPosition + StringDecryptor.decrypt("", "") + loadTime +
                            StringDecryptor.decrypt("", "") + nextAdInfo
                )
            }
            currentIndex++
        }

        Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", "") + configs.size + StringDecryptor.decrypt("", ""))
        // putIfAbsent returns null only when the key was not yet marked, so repeated failures
        // start just one 30-second clear job per key.
        if (pendingLoads.putIfAbsent(key, true) == null) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", ""))
            scope.launch {
                delay(30000)
                pendingLoads.remove(key)
            }
        }
    }

    fun reportWaterfall(
        adType: AdType,
        timeoutSeconds: Int,
        onAdSelected: (AdUnit?) -> Any,
        isTriggerLoad: Boolean
    ) {
        // Flattens the lists of every platform of this type. Example: keys "T_A" and "T_B" both
        // match type T, and their units are merged into one list.
        val allAdHolders = waterfallCache.filterKeys { it.startsWith("${adType.typeName}_") }.values.flatten()

        // An empty cache returns null at once unless a triggered load with a positive timeout is
        // allowed; in that case it falls through to the load path.
        if (allAdHolders.isEmpty() && !(isTriggerLoad && timeoutSeconds > 0)) {
            Logger2.logDebug(Logger2.sdkLogTag, StringDecryptor.decrypt("", "") + adType.typeName + StringDecryptor.decrypt("", ""))
            onAdSelected(null)
            return
        }

        val readyAdHolders = allAdHolders.filter { it.isReady() && TextUtils.isEmpty(it.loader?.label) }
        // Only ready units with an empty label compete, a missing bid counts as 0.0, and on equal
        // bids the first unit in list order wins.
        val highestPriceAd = readyAdHolders.maxByOrNull { it.loader?.bidPrice ?: 0.0 }
        // 收集所有广告信息并添加到一个List中
        val adInfoList = allAdHolders.map { adHolder ->
            val price = adHolder.loader?.bidPrice ?: 0.0
            val isReady = adHolder.isReady() // 直接调用 isReady() 方法
            val readyText = if (isReady) {
                StringDecryptor.decrypt("", "")
            } else {
                StringDecryptor.decrypt("", "")
            }
            val frag = if ((adHolder.loader?.label ?: "").isNotEmpty()) {
                StringDecryptor.decrypt("", "")
            } else {
                ""
            }
            "${adHolder.config.adPosition}(${adHolder.config.business}${StringDecryptor.decrypt("", "")}${price} ${readyText}${frag}"
        }
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "") + adType.typeName + StringDecryptor.decrypt("", "") + adInfoList.size  + StringDecryptor.decrypt("", "") + adInfoList
        )

        // A ready unit answers the caller at once, and no load is started.
        if (highestPriceAd != null) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + adType.typeName + StringDecryptor.decrypt("", "") + highestPriceAd.config.adPosition + "(" + highestPriceAd.config.business + StringDecryptor.decrypt("", "") + highestPriceAd.loader?.bidPrice
            )
            onAdSelected(highestPriceAd)
            return
        }

        if (isTriggerLoad && timeoutSeconds > 0) {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + adType.typeName + StringDecryptor.decrypt("", "") + timeoutSeconds
            )
            // Starts loading this type without a completion callback; the answer comes from the
            // timer or the first fill.
            loadAds(adType.typeName)
            var hasResponded = false

            val timeoutHandler = scope.launch {
                // Example: a timeoutSeconds of 5 waits 5000 ms before falling back.
                delay(timeoutSeconds * 1000L)
                if (!hasResponded) {
                    hasResponded = true
                    fillHooks.remove(adType)
                    Logger2.logDebug(
                        Logger2.sdkLogTag,
                        StringDecryptor.decrypt("", "") + adType.typeName + StringDecryptor.decrypt("", "")
                    )
                    // On timeout, the best ready unit found at that moment is returned, which may
                    // be null.
                    onAdSelected(findBestBid(adType))
                }
            }

            // 任一广告加载完成即回调，并取消超时任务；加载链此后新建的广告单元也挂上此回调
            val onFirstFill: (AdUnit) -> Unit = { adHolder ->
                if (!hasResponded) {
                    // The shared hasResponded flag lets the timer or the first fill answer the
                    // caller, but never both.
                    hasResponded = true
                    timeoutHandler.cancel()
                    // Removing the hook stops units created later by the chain from calling a
                    // request that has already been answered.
                    fillHooks.remove(adType)
                    onAdSelected(adHolder)
                }
            }
            fillHooks[adType] = onFirstFill
            // Units already in the cache, none of them ready and unlabeled at this point, also get
            // a slotState that forwards them to onFirstFill.
            allAdHolders.forEach { adHolder ->
                adHolder.slotState = { onFirstFill(adHolder) }
            }
        } else {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + adType.typeName + StringDecryptor.decrypt("", "")
            )
            // Reached when nothing is ready and loading is not allowed or the timeout is not
            // positive.
            onAdSelected(null)
        }
    }

    /**
     * 查找并返回指定类型下出价最高的准备好的广告。
     * @param adType 广告类型。
     * @return 出价最高的准备好的 AdUnit，如果没有则返回 null。
     */
    fun findBestBid(adType: AdType): AdUnit? {
        // Uses the same prefix match and the same ready, unlabeled, highest-bid rule as
        // reportWaterfall, but never starts a load.
        val allAdHolders = waterfallCache.filterKeys { it.startsWith("${adType.typeName}_") }.values.flatten()
        if (allAdHolders.isEmpty()) {
            return null
        }
        // 收集所有广告信息并添加到一个List中
        val adInfoList = allAdHolders.map { adHolder ->
            val price = adHolder.loader?.bidPrice ?: 0.0
            val isReady = adHolder.isReady() // 直接调用 isReady() 方法
            val readyText = if (isReady) {
                StringDecryptor.decrypt("", "")
            } else {
                StringDecryptor.decrypt("", "")
            }
            val frag = if ((adHolder.loader?.label ?: "").isNotEmpty()) {
                StringDecryptor.decrypt("", "")
            } else {
                ""
            }
            "${adHolder.config.adPosition}(${adHolder.config.business}${StringDecryptor.decrypt("", "")}${price} ${readyText}${frag}"
        }
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "") + adType.typeName + StringDecryptor.decrypt("", "") + adInfoList.size  + StringDecryptor.decrypt("", "") + adInfoList
        )

        val availableAds = allAdHolders.filter { it.isReady() && TextUtils.isEmpty(it.loader?.label) }
        // On equal bids maxByOrNull keeps the first unit, and a null loader price counts as 0.0.
        val bestAd = availableAds.maxByOrNull { it.loader?.bidPrice ?: 0.0 }
        bestAd?.let {
            Logger2.logDebug(
                Logger2.sdkLogTag,
                StringDecryptor.decrypt("", "") + adType.typeName + StringDecryptor.decrypt("", "") +
                it.config.adPosition + "(" + it.config.business +StringDecryptor.decrypt("", "") + it.loader?.bidPrice
            )
        }
        return bestAd
    }

    /**
     * 刷新所有广告位置的缓存，异步执行。
     * @param businessName 仅刷新该平台；为 null 时刷新全部平台。
     */
    fun refreshPlacements(businessName: String? = null) {
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "") + (if (businessName != null) StringDecryptor.decrypt("", "") + businessName else "")
        )
        AdManager.adConfigsByType.entries
            .sortedWith(SortKeyOrderComparator())
            .forEach { (type, configs) ->
                if (configs.isEmpty()) return@forEach // 跳过空配置

                // 动态分组：按 business 字段分组
                var configsByBusiness = configs.groupBy { it.business }
                    .filterKeys { key ->
                        val managers2 = AdManager.platformStates[key]
                        // Platforms with no state entry, or whose state is not ready, are dropped
                        // before any delay is worked out.
                        managers2?.isAdReady() ?: false
                    }

                // 如果指定了 businessName，则过滤 configsByBusiness，仅保留该平台
                if (businessName != null) {
                    // With a businessName set, only that platform stays; if it is not ready, this
                    // type schedules nothing.
                    configsByBusiness = configsByBusiness.filterKeys { key -> key == businessName }
                }

                // 对各平台进行排序
                val sortedBusinesses = configsByBusiness.entries.sortedWith(SecondarySortKeyOrderComparator())

                // 获取当前业务类型在 businessOrder 中的索引，未列出的类型排在最后
                val businessTypeIndex = businessOrder.indexOf(type).takeIf { it >= 0 } ?: businessOrder.size

                // 业务类型的基础延迟 = 平台数量 * 类型索引 * 50ms
                val newBusinessBaseMultiplier = sortedBusinesses.size * businessTypeIndex
                // Example: 3 platforms at type index 1 give 3 * 1 * 50 = 150 ms as the base.
                val businessSpecificDelay = newBusinessBaseMultiplier * 50L // 整个业务类型的初始基础延迟 (ms)

                sortedBusinesses.forEachIndexed { businessIndex, (business, businessConfigs) ->
                    val sortedConfigs = businessConfigs.sortedWith(BidFloorPriceComparator())
                    if (sortedConfigs.isEmpty()) return@forEachIndexed

                    // 追加该广告类型的额外广告配置
                    val finalConfigs = sortedConfigs.toMutableList().apply {
                        AdType.entries.find { it.typeName == type }?.let { adTypeEnum ->
                            PlayableInterstitialManager.getAdConfig(adTypeEnum)?.let { configBean ->
                                add(configBean)
                            }
                        }
                    }

                    val key = "${type}_${business}"

                    // 总延迟 = 业务类型基础延迟 + 该平台在类型内的序号 * 50ms
                    val delay = if (businessName == null && (sortedBusinesses.size > 1 || businessTypeIndex > 0)) {
                        val intraTypeDelay = businessSpecificDelay
                        val platformSpecificDelay = businessIndex * 50L // 该平台在业务类型内的延迟

                        intraTypeDelay + platformSpecificDelay
                    } else {
                        0L // 指定了平台，或只有首个类型下的单个平台时不延迟
                    }
                    Logger2.logDebug(
                        Logger2.sdkLogTag,
                        StringDecryptor.decrypt("", "") + key + StringDecryptor.decrypt("", "") + finalConfigs.size +
                                StringDecryptor.decrypt("", "") + finalConfigs.map { "${it.adBidFloorPrice}-${it.adPosition}" } +
                                if (delay > 0) StringDecryptor.decrypt("", "") + delay + StringDecryptor.decrypt("", "") else ""
                    )
                    // In this method, unlike loadAds, no loadingFlags or cached-unit check is made
                    // before the task is launched.
                    scope.launch { // 异步执行
                        LockedDelayTask(key, delay, Ref.ObjectRef<List<*>>().also { it.element = finalConfigs }).run()
                    }
                }
            }
    }
}
