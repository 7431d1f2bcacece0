/*
 * Loads one ad for a placement and reports the result to a listener. loadAd rejects calls made
 * before SDK init, with an empty placement id or while a load is running. It then claims the
 * placement's load state under a per-placement lock and either serves a valid cached bean or posts
 * a bid request. Both routes arm a timeout and pass the bean through loadWithCallbacks, ending in
 * onAdLoaded, notifyFailure or onTimeout; these move the shared state by compare-and-set, so later
 * outcomes are dropped once it is finished. Results reach the listener on the main thread.
 */
package com.td.core.base.load

import android.net.Uri
import com.td.common.nohttp.rest.Response
import com.td.common.tools.TaskScheduler
import com.td.common.tools.WebViewChecker
import com.td.common.utils.LogUtil
import com.td.core.TDError
import com.td.core.TDSDK
import com.td.core.base.AdLoadStateManager
import com.td.core.base.bean.AdBean
import com.td.core.base.bean.BaseBean
import com.td.core.cache.entity.StrategyBean
import com.td.core.constants.LoadState
import com.td.core.context.AppContext
import com.td.core.http.HttpCallback
import com.td.core.http.HttpClient
import com.td.core.http.HttpParams
import com.td.core.setting.SettingManager
import com.td.core.track.TrackReporter
import com.td.playercommon.video.TDVideoDownloadService
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 广告加载器，负责加载广告数据
 */
abstract class BaseAdLoader<Bean : AdBean, Config : AdLoadConfig, Dao : AdDao<Bean>>(
    private val unitId: String,
    private val config: Config,
    loaderListener: LoaderLoadListener<Bean>,
    ignoreStrongReference: Boolean,
) : AbstractLoader() {

    /**
     * 加载结果监听器，弱引用
     */
    private val listenerRef: WeakReference<LoaderLoadListener<Bean>> = WeakReference(loaderListener)

    /**
     * 对加载结果监听器的强引用，避免其被回收
     */
    private var listener: LoaderLoadListener<Bean>? = null

    /**
     * 是否在加载前检查 WebView 是否可用
     */
    private val enabled: Boolean = true

    /**
     * 扩展请求参数，子类可重写以添加
     */
    protected open val extraParams: Map<String, Any>?
        get() = null

    /**
     * Unless ignoreStrongReference is true, the loader holds the listener strongly. Otherwise the
     * caller must keep it reachable, or listenerRef clears and results are dropped without notice.
     */
    init {
        if (!ignoreStrongReference) {
            this.listener = loaderListener
        }
    }

    protected fun getConfig(): Config {
        return config
    }

    /**
     * enabled is always true, so only an override turns off the WebView check in
     * loadWithCallbacks.
     */
    open fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * 获取广告位 id
     */
    protected fun getUnitId(): String {
        return this.unitId
    }

    /**
     * 获取缓存中的广告对象
     *
     * @return 缓存中的广告对象，如果不可用需要重新请求，那么数据会被删除
     */
    private fun getCachedAd(): Bean? {
        val ad = dao.getCached(unitId)
        if (ad == null) {
            LogUtil.d("未从缓存中获取到placementId为 " + unitId + " 的广告对象，需要请求广告接口")
            return null
        }
        LogUtil.d("从缓存中获取到placementId为 " + unitId + " 的广告对象，他的缓存有效时间戳为" + ad.cacheEndTime)
        if (!ad.isValid()) {
            LogUtil.w("此缓存无效，需要重新请求")
            // Removing an invalid bean means the next load does not find it again and goes
            // straight to the network.
            dao.remove(ad.id, ad.unitId)
            return null
        }
        LogUtil.d("此缓存有效，可以直接使用")
        return ad
    }

    /**
     * 请求广告接口
     */
    private fun requestAd() {
        val strategy: StrategyBean? = SettingManager.getStrategy()
        // loadAd has already set PROGRESS, so this failure moves the state to FAIL.
        if (strategy == null) {
            notifyFailure(TDError.SDK_HAS_NOT_BEEN_INITIALIZED)
            return
        }
        val requestId = newRequestId()
        TrackReporter.report("REQUEST", getUnitId(), requestId)
        // The timeout starts before the request is sent. cancelTimeout cancels it on every
        // outcome.
        scheduleTimeout(requestId)
        val params = HttpParams.fromMap(buildRequestParams(requestId))
        val callback: HttpCallback = object : HttpCallback() {
            override fun onRequestSucceed(requestCode: Int, data: String) {
                // Parsing, tracking and saving run on TaskScheduler rather than inside the HTTP
                // callback.
                TaskScheduler.execute {
                    val ad = parseResponse(data)
                    TrackReporter.report("RESPONSE", ad)
                    // An invalid response is neither saved nor delivered.
                    if (!ad.isValid()) {
                        cancelTimeout()
                        notifyFailure(TDError.AD_NO_CONTENT, requestId)
                        return@execute
                    }
                    // Saved before delivery, so a later loadAd may serve it from cache unless the
                    // failure callback in deliverBean removes it.
                    dao.save(ad, ad.id, ad.unitId)
                    deliverBean(ad)
                }
            }

            override fun onCodeError(requestCode: Int, response: Response<String>?) {
                cancelTimeout()
                // Only HTTP 204 counts as no content; other codes and a null response report
                // NETWORK_ERROR.
                if (response != null && response.responseCode() == 204) {
                    notifyFailure(TDError.AD_NO_CONTENT, requestId)
                    return
                }
                notifyFailure(TDError.NETWORK_ERROR, requestId)
            }

            override fun onRequestFailed(requestCode: Int, response: Response<String>?) {
                cancelTimeout()
                notifyFailure(TDError.NETWORK_ERROR, requestId)
            }
        }
        HttpClient.post(strategy.bidUrl, params, callback)
    }

    /**
     * 获取广告位对应的加载锁
     *
     * @param unitId 广告 id
     * @return 锁对象
     */
    private fun getPlacementIdLockObj(unitId: String): Any {
        // With ConcurrentHashMap, getOrPut stores at most one lock per placement, so every loader
        // of that placement, across instances, synchronizes on the same object. Entries are never
        // removed.
        return lockMap.getOrPut(unitId) { Any() }
    }

    /**
     * 加载广告对象并分发加载结果
     *
     * @param ad 返回的广告对象
     */
    private fun deliverBean(ad: Bean) {
        loadWithCallbacks(ad,
            { bean: Bean ->
                cancelTimeout()
                onAdLoaded(bean)
            },
            { error: TDError, shouldRemove: Boolean ->
                cancelTimeout()
                // shouldRemove drops the bean from the cache, so a bean that failed the WebView
                // check or the video download is not served again; the bean id is reported as the
                // trace id.
                if (shouldRemove) {
                    dao.remove(ad.id, ad.unitId)
                }
                notifyFailure(error, ad.id)
            })
    }

    /**
     * 广告缓存
     */
    protected abstract val dao: Dao

    /**
     * 根据 responseBody 生成实体类
     *
     * @param responseBody 接口返回的原始内容
     * @return 广告对象
     */
    protected abstract fun parseResponse(responseBody: String): Bean

    /**
     * 加载广告，默认逻辑是：先查询缓存，缓存存在则返回缓存，否则请求广告接口
     * 如果子类需修改广告加载逻辑，可重写此方法
     */
    open fun loadAd() {
        LogUtil.i("load ad, placementId is $unitId")
        TrackReporter.report(if (isRefresh()) "REFRESH" else "LOAD", unitId)
        if (!TDSDK.isInitialized()) {
            // early=true keeps notifyFailure off the load state, since this call never claimed it
            // and another load may own it.
            notifyFailure(TDError.SDK_HAS_NOT_BEEN_INITIALIZED, early = true)
            return
        }
        if (unitId.isEmpty()) {
            notifyFailure(TDError.PLACEMENT_ID_IS_EMPTY, early = true)
            return
        }
        // The unlocked check rejects duplicates cheaply. The check repeated inside the lock makes
        // check-and-set atomic, so only one caller per placement moves the state to PROGRESS.
        if (isLoading(unitId)) {
            // notifyFailure leaves the state alone for AD_IS_LOADING, so the running load keeps
            // its PROGRESS.
            notifyFailure(TDError.AD_IS_LOADING)
            return
        }
        synchronized(getPlacementIdLockObj(unitId)) {
            if (isLoading(unitId)) {
                notifyFailure(TDError.AD_IS_LOADING)
                return
            }
            setLoadState(unitId, LoadState.PROGRESS)
        }
        val ad: Bean? = getCachedAd()
        if (ad != null) {
            TrackReporter.report("AD_LOAD_CACHE", ad)
            // A cache hit arms the timeout with the bean id as the request id and sends no REQUEST
            // track.
            scheduleTimeout(ad.id)
            deliverBean(ad)
            return
        }
        requestAd()
    }

    /**
     * 是否为刷新请求
     */
    open fun isRefresh(): Boolean {
        return false
    }

    /**
     * 请求广告必须有的参数
     */
    private fun buildParams(requestId: String): MutableMap<String, Any> {
        val map = HttpParams.newMap()
        map["id"] = requestId
        map["placementId"] = unitId
        return map
    }

    /**
     * 构建请求参数
     */
    private fun buildRequestParams(requestId: String): Map<String, Any> {
        val params = buildParams(requestId)
        val requestExtraParams = extraParams
        if (requestExtraParams != null) {
            // Added after the base keys, so an extra entry named id or placementId replaces the
            // value built above.
            params.putAll(requestExtraParams)
        }
        return params
    }

    /**
     * 设置超时
     */
    private fun scheduleTimeout(requestId: String) {
        // adTimeOut is multiplied by 1000, so a value of 5 gives a 5000 ms timeout.
        AdLoadStateManager.setTimeout(unitId, requestId, config.adTimeOut * 1000L, this::onTimeout)
    }

    /**
     * 加载广告对象的入口方法，[loadAd] 方法最终会调用此方法
     *
     * @param bean            准备加载的广告对象
     * @param successCallback 加载广告对象成功的回调
     * @param failCallback    加载广告失败的回调
     */
    open fun loadWithCallbacks(
        bean: Bean,
        successCallback: (Bean) -> Unit, failCallback: (TDError, Boolean) -> Unit,
    ) {
        if (isEnabled()) {
            checkWebViewAndLoad(bean, successCallback, failCallback)
        } else {
            successCallback.invoke(bean)
        }
    }

    /**
     * 广告加载成功
     *
     * @param bean 广告对象
     */
    protected open fun onAdLoaded(bean: Bean) {
        LogUtil.i("ad load success, placementId is " + unitId)
        val currentState: LoadState? = getLoadState(unitId)
        // A null state means no load is registered for the placement; a finished state means the
        // timeout or a failure got there first.
        if (currentState == null) {
            LogUtil.e("ad not load?")
            return
        }
        if (currentState.isFinished()) {
            LogUtil.e("ad already finished, state: $currentState")
            return
        }
        // The compare-and-set lets only one of success, timeout or failure leave the state read
        // above; a loser logs and reports nothing.
        if (!compareAndSetLoadState(unitId, currentState, LoadState.SUCCESS)) {
            LogUtil.e("cas load state to SUCCESS failed, placementId is $unitId")
            return
        }
        TrackReporter.report(if (isRefresh()) "REFRESH_SUCCESS" else "LOAD_SUCCESS", bean)
        LogUtil.d(
            "广告请求成功，placementId: " + bean.unitId + ", requestId: " + bean.id
        )
        postSuccess(bean)
    }

    /**
     * 检查 webview 是否可用
     * @param bean 广告对象
     * @param successCallback 加载广告对象成功的回调
     * @param failCallback 加载广告对象失败的回调
     */
    protected fun checkWebViewAndLoad(
        bean: Bean,
        successCallback: (Bean) -> Unit,
        failCallback: (TDError, Boolean) -> Unit,
    ) {
        WebViewChecker.check(AppContext.getContext()) { available ->
            if (available) {
                successCallback.invoke(bean)
            } else {
                // true asks deliverBean to remove the cached bean, so it is not offered again
                // while WebView is unavailable.
                failCallback.invoke(TDError.WEBVIEW_NOT_AVAILABLE, true)
            }
        }
    }

    /**
     * 视频素材先经 TDVideoDownloadService 把媒体下载到播放器的缓存，再回调成功；下载失败按网络错误回调失败
     */
    protected fun <B : BaseBean> downloadVideo(
        bean: B,
        successCallback: (B) -> Unit,
        failCallback: (TDError, Boolean) -> Unit,
    ) {
        val url = bean.vastBean?.linear?.mediaUrl
        // A missing or blank media URL skips the download and succeeds at once.
        if (url.isNullOrBlank()) return successCallback(bean)
        val callback = object : TDVideoDownloadService.DownloadCallback {
            override fun onDownloadSuccess() = successCallback(bean)
            // The download error itself is dropped; the failure reports NETWORK_ERROR and asks for
            // the bean's removal.
            override fun onDownloadFailed(e: Throwable) = failCallback(TDError.NETWORK_ERROR, true)
        }
        TDVideoDownloadService.download(AppContext.getContext(), Uri.parse(url), callback)
    }

    /**
     * 广告请求超时
     *
     * @param unitId    广告 id
     * @param requestId 请求 id
     */
    protected fun onTimeout(unitId: String, requestId: String) {
        LogUtil.i("ad load timeout, placementId is $unitId")
        // Same guards as onAdLoaded: nothing happens when no load is registered, when the load has
        // finished, or when another outcome wins the compare-and-set.
        val currentState = getLoadState(unitId)
        if (currentState == null) {
            LogUtil.e("ad not load?")
            return
        }
        if (currentState.isFinished()) {
            LogUtil.e("ad already finished, state: $currentState")
            return
        }
        if (!compareAndSetLoadState(unitId, currentState, LoadState.TIMEOUT)) {
            LogUtil.e("cas load state to TIMEOUT failed, placementId is $unitId")
            return
        }
        LogUtil.w("广告请求超时了，placementId: $unitId, requestId: $requestId")
        TrackReporter.report(if (isRefresh()) "REFRESH_TIME_OUT" else "LOAD_TIME_OUT",
            unitId,
            requestId
        )
        postFailure(TDError.AD_REQUEST_TIMEOUT)
    }

    /**
     * 生成请求 id
     */
    private fun newRequestId(): String {
        // The UUID is appended with no separator, so placement u1 gives an id of u1 followed
        // directly by the 36-character UUID.
        return unitId + UUID.randomUUID()
    }

    private fun postSuccess(bean: Bean) {
        TaskScheduler.postToMain {
            // Runs on the main thread; if the listener was collected, the result is dropped.
            listenerRef.get()?.onLoaderLoadSuccess(bean)
        }
    }

    /**
     * 广告请求失败
     *
     * @param error   错误
     * @param traceId 请求 id
     * @param early   failed before this load took the unit's state, which is then left alone
     */
    protected open fun notifyFailure(error: TDError, traceId: String? = null, early: Boolean = false) {
        LogUtil.i("ad load failed, placementId is " + unitId + ", error is " + error)
        // With early set, currentState stays null, which skips both the finished check and the
        // compare-and-set; a placement with no state takes the same path.
        val currentState = if (early) null else getLoadState(unitId)
        if (currentState != null && currentState.isFinished()) {
            LogUtil.e("ad already finished, state: $currentState")
            return
        }
        // AD_IS_LOADING is excluded so that rejecting a duplicate call does not mark the running
        // load as failed.
        if (currentState != null && error !== TDError.AD_IS_LOADING) {
            if (!compareAndSetLoadState(unitId, currentState, LoadState.FAIL)) {
                LogUtil.e(
                    "cas load state to FAIL failed, current state: " + getLoadState(
                        unitId
                    )
                )
                return
            }
        }
        val trackName = if (isRefresh()) "REFRESH_FAIL" else "LOAD_FAIL"
        // A null or blank trace id is left out of the track, as happens on early failures and on a
        // missing strategy.
        if (traceId.isNullOrBlank()) {
            TrackReporter.report(trackName, unitId)
        } else {
            TrackReporter.report(trackName, unitId, traceId)
        }
        LogUtil.w("广告请求失败了，placementId: $unitId, requestId: $traceId， error: " + error.msg)
        postFailure(error)
    }

    /**
     * 在主线程回调加载失败
     *
     * @param tdError 错误
     */
    private fun postFailure(tdError: TDError) {
        TaskScheduler.postToMain {
            listenerRef.get()?.onLoaderLoadFail(
                tdError.msg,
                tdError
            )
        }
    }

    /**
     * 取消本广告位的超时任务
     */
    private fun cancelTimeout() {
        // Only unitId is passed, so the timeout is identified by placement, not by request id.
        AdLoadStateManager.cancelTimeout(unitId)
    }

    /**
     * 加载结果
     */
    interface LoaderLoadListener<Bean : AdBean> {
        fun onLoaderLoadSuccess(ad: Bean)

        fun onLoaderLoadFail(msg: String, error: TDError)
    }

    /**
     * lockMap is shared by every loader in the process and holds one entry per placement id ever
     * loaded.
     */
    companion object {
        /**
         * 按广告位 id 存放的加载锁
         */
        val lockMap: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    }
}
