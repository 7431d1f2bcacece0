/*
 * Parses each response into a fresh TDNativeBean for the loader's unit and uses the singleton
 * NativeDao. loadWithCallbacks is not overridden, so success takes no extra step.
 */
package com.td.nativead

import com.td.core.base.load.AdDao
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDNativeBean
import com.td.out.TDNativeConfig

class NativeLoader(
    unitId: String,
    config: TDNativeConfig,
    listener: BaseAdLoader.LoaderLoadListener<TDNativeBean>,
    ignoreStrongReference: Boolean,
) : BaseAdLoader<TDNativeBean, TDNativeConfig, NativeLoader.NativeDao>(unitId, config, listener, ignoreStrongReference) {

    override val dao: NativeDao = NativeDao

    override fun parseResponse(responseBody: String): TDNativeBean =
        TDNativeBean().also { it.fromResponse(responseBody, getUnitId()) }

    interface LoaderListener : BaseAdLoader.LoaderLoadListener<TDNativeBean>

    /**
     * Also used by NativeAdListenerProxy.
     */
    object NativeDao : AdDao<TDNativeBean>(TDNativeBean::class.java)
}
