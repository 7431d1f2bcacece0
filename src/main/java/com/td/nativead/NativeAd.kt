/*
 * Gives template views access to the bean and to the reporting listener proxy.
 */
package com.td.nativead

import com.td.core.cache.entity.TDNativeBean

/**
 * 原生广告的数据与事件，供模板视图使用
 */
interface NativeAd {
    val bean: TDNativeBean
    val listener: NativeAdListenerProxy
}
