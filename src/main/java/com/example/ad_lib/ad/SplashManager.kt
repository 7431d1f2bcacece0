/*
 * Decides, each time the app returns to the foreground, whether to only preload a splash ad or to
 * show one, and handles that ad's load and show callbacks. init registers the singleton as a
 * process lifecycle observer. Each ON_START raises a stored foreground counter and calls
 * checkConfigAndLoad, which applies the VIP, suppression, disable, remote config and attribution
 * gates before it either preloads or goes through setSceneAndLoad. All ad state lives in the
 * companion object and is shared by isAdReady, setSceneAndLoad, loadSplash and the listener. The
 * listener keeps isSuppressed set from a show until that ad closes or fails, counts shows, reloads
 * afterwards and forwards events to the app callback.
 */
package com.example.ad_lib.ad

import repo.SplashIdRepo

import core.AdApp
import core.SceneMapper
import core.SceneStore

import ads.AttributionHelper
import ads.SplashAd

import listener.AdInfo
import listener.AdListener

import util.Event
import util.Logger
import util.Prefs
import util.Tracker

import strings.StringDecoder

import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.adjust.sdk.Adjust

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The constructor is private, so the only instance is the companion's instance field.
 */
class SplashManager private constructor() : LifecycleObserver {

    fun init() {
        //初始化归因获取
        AttributionHelper.start(AdApp.getApp())
        // Attribution fetching starts before the observer is added, so it is already running when
        // the first foreground check happens. If the process is already started when init runs,
        // addObserver brings the observer up to the current state, and ON_START fires at once.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        //回到前台时上报
        Tracker.track(Event.FOREGROUND)

        // The 300 ms delay runs on the main dispatcher in a fresh scope. The counter update and
        // the config check happen after it, not inside the lifecycle callback itself.
        CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
            delay(300)
            //回到前台时 记录进入前台次数+1
            val source = Prefs.get().getInt(StringDecoder.decode("", "")) + 1
            Logger.log(StringDecoder.decode("", "") + source)
            Prefs.get().putInt(source, StringDecoder.decode("", ""))
            //检查是否可加载
            checkConfigAndLoad()
        }
    }

    companion object {
        /**
         * Holds the single current ad instance. It is replaced on every loadSplash that gets past
         * its guards and set to null after a close or a show failure.
         */
        private var splashAd: SplashAd? = null
        /**
         * Set on every loadSplash call, even one that returns early. onPaid reads it to decide
         * whether to show the ad right away.
         */
        private var showWhenLoaded = false
        private var lastRetryTime = 0L
        val instance: SplashManager = SplashManager()

        // 场景记录
        private var currentScene: String = StringDecoder.decode("", "")
        /**
         * Returns the scene most recently passed to setSceneAndLoad. onAdShown and onPaid read it.
         */
        fun getCurrentScene(): String = currentScene

        fun isAdReady(): Boolean {
            return splashAd != null && splashAd!!.isReady()
        }

        fun clearSplashAd(){
            splashAd = null
        }

        // ===== 控制变量 =====
        private var isSuppressed = false       // 广告展示后置为true，关闭或展示失败后恢复
        private var isDisabled = false         // 手动关闭开关
        private var isWaitingForConfig = false // 配置未就绪时，待重试状态
        private var isWaitingForAttribution = false // 等待归因返回

        /**
         * Lets outside code see that checkConfigAndLoad stopped because Adjust had no attribution
         * yet.
         */
        fun isWaitingForAttribution(): Boolean = isWaitingForAttribution

        fun clearAttributionWait() {
            isWaitingForAttribution = false
        }
        // ===== 手动设置开关 =====
        fun setDisabled(disabled: Boolean) {
            isDisabled = disabled
        }

        // ===== 配置检查流程 =====
        fun checkConfigAndLoad() {
            if (AdApp.isVip()) {
                Logger.log(StringDecoder.decode("", ""))
                Tracker.track(Event.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
                return
            }
            if (isSuppressed) {
                Logger.log(StringDecoder.decode("", ""))
                Tracker.track(Event.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
                return
            }

            if (isDisabled) {
                Logger.log(StringDecoder.decode("", ""))
                Tracker.track(Event.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
                return
            }

            // This is the foreground counter written in onMoveToForeground, so its first value is
            // 1.
            val current = Prefs.get().getInt(StringDecoder.decode("", ""))
            val config = SplashIdRepo.getConfigValues()
            // The flag is cleared on every pass, so it stays true only while the latest check
            // found no usable config.
            isWaitingForConfig = false

            // At least four config entries are required. If fewer arrive, nothing is loaded and
            // the time of the failed attempt is recorded.
            if (config == null || config.size < 4) {
                isWaitingForConfig = true
                lastRetryTime = System.currentTimeMillis()
                Logger.log(StringDecoder.decode("", ""))
                return
            }

            Logger.log(StringDecoder.decode("", "") + config)
            // x、y、z、w、c
            val x = config[0].toInt() // 是否开启功能
            val y = config[1].toInt() // 跳过次数
            val z = config[2].toInt() // 是否开启间隔检查
            val w = config[3].toInt() // 最大次数
            // The fifth entry is optional and defaults to 0, which means no wait for attribution.
            val c = if (config.size >= 5) config[4].toInt() else 0  // 是否等待归因接口成功再加载广告

            //x为0，不加载
            if (x == 0) {
                Logger.log(StringDecoder.decode("", ""))
                Tracker.track(Event.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
                return
            }

            // 未达到跳过次数时只预加载，不展示
            if (y != 0 && current < y + 1) {
                Logger.log(StringDecoder.decode("", "") + y + StringDecoder.decode("", "") + current)
                loadSplash(false)
                return
            }

            if (z != 0) {
                // Continuing with y = 2 and z non-zero: visit 3 gives (3-2-1) % 3 = 0, so it goes
                // on; visit 4 gives 1, so it only preloads; visit 6 gives 0 again. Ads are
                // therefore eligible on visits 3, 6, 9 and so on. With y = 0 the remainder is
                // always 0.
                val remainder = (current - y - 1) % (y + 1)
                if (remainder != 0) {
                    Logger.log(StringDecoder.decode("", "") + z + StringDecoder.decode("", "") + remainder)
                    loadSplash(false)
                    return
                }
            }

            //最大展示次数检查
            if (z != 0) {
                // This count is raised in onAdShown. The gate runs only when z is non-zero. With w
                // = 3, a stored count of 3 still passes, and a count of 4 stops here without
                // preloading.
                val currentCount = Prefs.get().getInt(Prefs.KEY)
                if (currentCount > w) {
                    Logger.log(StringDecoder.decode("", "") + w + StringDecoder.decode("", "") + currentCount)
                    return
                }
            }

            Logger.log(StringDecoder.decode("", ""))

            // 等待归因成功标记
            if(c != 0){
                // Adjust returns null until attribution is available. In that case the check stops
                // without loading, and isWaitingForAttribution stays true until a later pass or
                // clearAttributionWait resets it.
                if(Adjust.getAttribution() == null){
                    isWaitingForAttribution = true
                    Logger.log(StringDecoder.decode("", ""))
                    return
                }
                isWaitingForAttribution = false
                val attributionStatus = AdApp.attributionStatus()
                // Only one attribution status leads to setSceneAndLoad. Any other status records a
                // scene entry in SceneStore, updating it if present and adding it otherwise, and
                // loads nothing.
                if (StringDecoder.decode("", "") == attributionStatus) {
                    Logger.log(StringDecoder.decode("", ""))
                    setSceneAndLoad(false, StringDecoder.decode("", ""))
                } else {
                    Logger.log(StringDecoder.decode("", "") + attributionStatus + StringDecoder.decode("", ""))
                    if (SceneStore.contains(StringDecoder.decode("", ""))) {
                        Logger.log(StringDecoder.decode("", ""))
                        SceneStore.update(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    } else {
                        Logger.log(StringDecoder.decode("", ""))
                        SceneStore.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                }
            } else{
                Logger.log(StringDecoder.decode("", ""))
                setSceneAndLoad(false, StringDecoder.decode("", ""))
            }
        }

        // ===== 加载逻辑 =====
        fun requestScene(newScene: String) {
            setSceneAndLoad(false, newScene)
        }

        /**
         * Preloads with showWhenLoaded set to false. The listener uses it after a close or a
         * failed show to prepare the next ad.
         */
        private fun resetAndLoad() = loadSplash(false)

        // showWhenReady 为 true 时，广告收益回调后立即展示
        private fun loadSplash(showWhenReady: Boolean) {
            showWhenLoaded = showWhenReady
            if (AdApp.isVip()) {
                Logger.log(StringDecoder.decode("", ""))
                Tracker.track(Event.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
                return
            }

            // A ready ad is kept, so repeated checks do not replace it. showWhenLoaded has already
            // been set by the line above.
            if (splashAd?.isReady() == true) {
                Logger.log(StringDecoder.decode("", ""))
                Tracker.track(Event.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
                return
            }

            val splashIds = SplashIdRepo.getSplashIds()
            if (splashIds.isNullOrEmpty()) {
                Logger.log(StringDecoder.decode("", ""))
                Tracker.track(Event.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
                return
            }
            val currentIndex = Prefs.get().getInt(StringDecoder.decode("", ""))
            // Round-robin over the ad unit ids. With 3 ids and a stored index of 7, this uses
            // ids[1] and stores 8. The index advances before the empty-id check, so an empty entry
            // is skipped on the next call.
            val realIndex = currentIndex % splashIds.size
            Prefs.get().putInt(currentIndex + 1, StringDecoder.decode("", ""))
            val splashIdBean = splashIds[realIndex]
            val splashId = splashIdBean.getSplashId();
            if (TextUtils.isEmpty(splashId)) {
                Logger.log(StringDecoder.decode("", ""))
                Tracker.track(Event.ERROR, code = 999999, msg = StringDecoder.decode("", ""))
                return
            }
            Logger.log(StringDecoder.decode("", "") + splashId)
            // The listener closes over companion state rather than this SplashAd instance, so its
            // callbacks act on whatever splashAd is current.
            splashAd = SplashAd().apply {
                load(splashId.trim(), object : AdListener {
                    override fun onAdStart() {
                        Logger.log(msg = StringDecoder.decode("", ""))
                        Tracker.track(Event.LOAD_START)
                    }

                    override fun onAdLoaded(netCode: Int?, errorMessage: String?, cacheTime: Float?) {
                        Logger.log(msg = StringDecoder.decode("", "") + netCode + StringDecoder.decode("", "") + errorMessage)

                        Tracker.track(Event.ERROR, code = netCode, msg = errorMessage)
                        Tracker.track(Event.PRICE, price = cacheTime)
                    }

                    override fun onAdNone(adType: String) {
                        Logger.log(msg = StringDecoder.decode("", ""))
                        Tracker.track(Event.NO_FILL)
                    }

                    override fun onAdShown(unitId: String) {
                        // Blocks checkConfigAndLoad until onAdClosed or onAdShowFail clears the
                        // flag.
                        isSuppressed = true

                        // This is the per-show count that checkConfigAndLoad compares with the
                        // config's w.
                        val count = Prefs.get().getInt(Prefs.KEY) + 1
                        Prefs.get().putInt(count, Prefs.KEY)
                        Logger.log(StringDecoder.decode("", "") + count)
                        Tracker.track(Event.SHOW, sceneId = SceneMapper.toSceneId(getCurrentScene()))
                        if (unitId == StringDecoder.decode("", "")) {
                            AdApp.getCallback()?.onRewardVideoShow(SceneMapper.toSceneId(unitId))
                            AdApp.release()
                        } else if(unitId == StringDecoder.decode("", "")){
                            AdApp.getCallback()?.onInterstitialShow(SceneMapper.toSceneId(unitId))
                            AdApp.release()
                        }
                    }

                    override fun onPaid(adInfo: AdInfo?, revenue: Float?) {
                        Logger.log(msg = StringDecoder.decode("", "") + revenue + StringDecoder.decode("", ""))
                        Tracker.track(Event.REVENUE, price = revenue)
                        // When the load was started by setSceneAndLoad, the revenue callback
                        // triggers the show. The flag is cleared first, so the callback leads to
                        // requestScene at most once per load.
                        if (showWhenLoaded) {
                            showWhenLoaded = false
                            requestScene(getCurrentScene())
                        }
                    }

                    override fun onAdShowFail(netCode: Int?, errorMsg: String?, adType: String?) {
                        Logger.log(StringDecoder.decode("", "") + netCode + StringDecoder.decode("", "") + errorMsg)
                        // The ad is cleared before resetAndLoad. Otherwise, if the old instance
                        // still reported ready, loadSplash would return early and load no
                        // replacement.
                        clearSplashAd()
                        Tracker.track(Event.SHOW_FAIL, code = netCode, msg = errorMsg)
                        isSuppressed = false
                        resetAndLoad()
                        if (adType == StringDecoder.decode("", "")) {
                            AdApp.getCallback()?.onRewardVideoShowFail(errorMsg,SceneMapper.toSceneId(adType))
                            AdApp.release()
                        } else if (adType == StringDecoder.decode("", "")) {
                            AdApp.getCallback()?.onInterstitialShowFail(errorMsg,SceneMapper.toSceneId(adType))
                            AdApp.release()
                        }
                    }

                    override fun onAdClick(unitId: String) {
                        Logger.log(msg = StringDecoder.decode("", ""))
                        Tracker.track(Event.CLICK)
                    }

                    override fun onAdClosed(isFinishPlaying: Boolean, unitId: String) {
                        Logger.log(StringDecoder.decode("", ""))
                        // The same ordering as in onAdShowFail: clear the ad, lift suppression,
                        // then preload a fresh ad without showing it.
                        clearSplashAd()
                        isSuppressed = false
                        Tracker.track(Event.CLOSE)

                        resetAndLoad()

                        if (unitId == StringDecoder.decode("", "")) {
                            // isFinishPlaying decides whether the app is told the video finished
                            // or was closed early.
                            if(isFinishPlaying){
                                AdApp.getCallback()?.onRewardVideoFinish(SceneMapper.toSceneId(unitId))
                            } else{
                                AdApp.getCallback()?.onRewardVideoClose(SceneMapper.toSceneId(unitId))
                            }
                            AdApp.release()
                        } else if (unitId == StringDecoder.decode("", "")) {
                            AdApp.getCallback()?.onInterstitialClose(SceneMapper.toSceneId(unitId))
                            AdApp.release()
                        }
                    }
                })
            }
        }



        // ===== 广告展示控制 =====
        private fun setSceneAndLoad(logRequest: Boolean, newScene: String) {
            // The scene is stored before any check, so onPaid and onAdShown use this value even if
            // this call only starts a load.
            currentScene = newScene
            if (logRequest) {
                Logger.log(StringDecoder.decode("", ""))
            }
            // The VIP block here applies to one scene value only. For other scenes a ready ad is
            // shown directly, and the VIP check in loadSplash covers only the load path.
            if (StringDecoder.decode("", "") == currentScene) {
                if (AdApp.isVip()) {
                    Logger.log(StringDecoder.decode("", ""))
                    Tracker.track(Event.SHOW_FAIL, code = 999999, msg = StringDecoder.decode("", ""))
                    return
                }
            }

            if (isAdReady()) {
                splashAd?.show(currentScene)
            } else {
                // Not ready yet, so load with showWhenReady true. onPaid then calls requestScene
                // with the stored scene, which comes back here to show the ad.
                loadSplash(true)
            }
        }

        // ===== 状态控制 =====
        fun setSuppressed(value: Boolean) {
            // Lets outside code set or clear the same flag that the listener uses around a show.
            isSuppressed = value
        }
    }
}
