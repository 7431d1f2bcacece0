/*
 * AdComposition requires its listener to implement this interface and BaseAdEventListener.
 */
package com.td.core.base.ad

import com.td.core.TDError

/**
 * 广告加载结果，在主线程回调
 */
interface AdLoadListener<A> {
    fun onAdLoaded(ad: A)

    fun onError(error: TDError)
}
