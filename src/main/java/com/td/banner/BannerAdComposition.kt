/*
 * Builds a BannerAdImpl for each loaded bean, hands it to beforeAdLoaded and destroys the banner
 * it replaces; on the first success the strategy allows, it starts one timed refresher that
 * reloads through the same loader.
 */
package com.td.banner

import com.td.core.base.AdRefresher
import com.td.core.base.ad.BaseAdEventListener
import com.td.core.base.composition.AdComposition
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDBannerBean
import com.td.core.context.AppContextHolder
import com.td.core.setting.SettingManager
import com.td.out.TDBanner
import com.td.out.TDBannerAdListener
import com.td.out.TDBannerConfig

/**
 * banner 的加载与自动刷新：策略开启刷新时，每隔 refreshPacing 秒在应用处于前台时重新加载
 */
class BannerAdComposition(
    private val unitId: String,
    private val config: TDBannerConfig,
    private val beforeAdLoaded: (TDBanner) -> Unit,
    loadListener: BaseAdLoader.LoaderLoadListener<TDBannerBean>,
    eventListener: BaseAdEventListener
) : AdComposition<TDBannerBean, BaseAdEventListener, TDBanner, TDBannerAdListener>() {

    override val loader: BannerLoader = BannerLoader(unitId, config, loadListener, true)

    override val eventForwardListener: BaseAdEventListener = eventListener

    private var refresher: AdRefresher? = null

    override fun createAd(bean: TDBannerBean): TDBanner = BannerAdImpl(bean, config).also(beforeAdLoaded)

    override fun onLoaderLoadSuccess(ad: TDBannerBean) {
        // Taken before super handles the new bean, so the previous banner can be destroyed, and
        // its view detached, after super returns.
        val previous = getAd()
        super.onLoaderLoadSuccess(ad)
        previous?.destroy()
        // Only the first success builds the refresher; if the strategy is missing, not
        // refreshable, or has pacing of 0 or less, a later success checks again.
        if (refresher == null) {
            val strategy = SettingManager.getStrategy(unitId)
            if (strategy != null && strategy.refreshable() && strategy.refreshPacing > 0) {
                // Pacing is in seconds, so 30 gives 30000 ms; the last lambda is true while the
                // app is in the background.
                refresher = AdRefresher.TimedRefresher(strategy.refreshPacing * 1000L, unitId, ::refresh) {
                    !AppContextHolder.isAppInForeground()
                }.also { it.startRefresh("banner loaded") }
            }
        }
    }

    private fun refresh() {
        // Lets BannerLoader.isRefresh mark this load as a refresh.
        loader.refresh = true
        loader.loadAd()
    }

    override fun destroy() {
        refresher?.stopRefresh("destroy")
        refresher = null
        super.destroy()
    }
}
