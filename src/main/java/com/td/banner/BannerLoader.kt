/*
 * Loads banners for one unit through BaseAdLoader, turning each response body into a TDBannerBean
 * filled for that unit id; the refresh flag answers isRefresh for the base.
 */
package com.td.banner

import com.td.core.base.load.AdDao
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDBannerBean
import com.td.out.TDBannerConfig

class BannerLoader(
    unitId: String,
    config: TDBannerConfig,
    listener: BaseAdLoader.LoaderLoadListener<TDBannerBean>,
    ignoreStrongReference: Boolean,
) : BaseAdLoader<TDBannerBean, TDBannerConfig, BannerLoader.BannerDao>(unitId, config, listener, ignoreStrongReference) {

    override val dao: BannerDao = BannerDao

    /**
     * 由 BannerAdComposition 的自动刷新发起的加载
     */
    var refresh = false

    override fun isRefresh(): Boolean = refresh

    override fun parseResponse(responseBody: String): TDBannerBean =
        TDBannerBean().also { it.fromResponse(responseBody, getUnitId()) }

    interface LoaderListener : BaseAdLoader.LoaderLoadListener<TDBannerBean>

    /**
     * A single object, so every loader and each AdListenerProxy share the same DAO.
     */
    object BannerDao : AdDao<TDBannerBean>(TDBannerBean::class.java)
}
