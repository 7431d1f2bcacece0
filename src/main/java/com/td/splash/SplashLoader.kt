/*
 * Loads splash ads through the generic loader. The response body is parsed into a splash bean for
 * this unit id, and beans are stored through one singleton DAO that SplashAd's listener proxy also
 * reports against.
 */
package com.td.splash

import com.td.core.base.load.AdDao
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDSplashBean
import com.td.out.TDSplashConfig

class SplashLoader(
    unitId: String,
    config: TDSplashConfig,
    listener: BaseAdLoader.LoaderLoadListener<TDSplashBean>,
    ignoreStrongReference: Boolean,
) : BaseAdLoader<TDSplashBean, TDSplashConfig, SplashLoader.SplashDao>(unitId, config, listener, ignoreStrongReference) {

    override val dao: SplashDao = SplashDao

    override fun parseResponse(responseBody: String): TDSplashBean =
        TDSplashBean().also { it.fromResponse(responseBody, getUnitId()) }

    interface SplashLoadCallback : BaseAdLoader.LoaderLoadListener<TDSplashBean>

    object SplashDao : AdDao<TDSplashBean>(TDSplashBean::class.java)
}
