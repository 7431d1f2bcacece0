/*
 * Loader for interstitial beans. Each response is parsed into a fresh TDInterstitialBean for the
 * unit, with InterstitialDao as the dao. A successful base load passes through downloadVideo,
 * which receives the caller's callbacks.
 */
package com.td.interstitial

import com.td.core.TDError
import com.td.core.base.load.AdDao
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDInterstitialBean
import com.td.out.TDInterstitialConfig

class InterstitialLoader(
    unitId: String,
    config: TDInterstitialConfig,
    listener: BaseAdLoader.LoaderLoadListener<TDInterstitialBean>,
    ignoreStrongReference: Boolean,
) : BaseAdLoader<TDInterstitialBean, TDInterstitialConfig, InterstitialLoader.InterstitialDao>(unitId, config, listener, ignoreStrongReference) {

    override val dao: InterstitialDao = InterstitialDao

    /**
     * Redirects the base success into downloadVideo and hands it both original callbacks; failures
     * go straight to failCallback.
     */
    override fun loadWithCallbacks(bean: TDInterstitialBean, successCallback: (TDInterstitialBean) -> Unit, failCallback: (TDError, Boolean) -> Unit) =
        super.loadWithCallbacks(bean, { downloadVideo(it, successCallback, failCallback) }, failCallback)

    override fun parseResponse(responseBody: String): TDInterstitialBean =
        TDInterstitialBean().also { it.fromResponse(responseBody, getUnitId()) }

    interface LoaderListener : BaseAdLoader.LoaderLoadListener<TDInterstitialBean>

    /**
     * A singleton that InterstitialAdImpl's ListenerProxy also uses.
     */
    object InterstitialDao : AdDao<TDInterstitialBean>(TDInterstitialBean::class.java)
}
