package com.td.core.base.ad

/**
 * 加载成功后交给开发者的广告对象
 */
interface Ad<L : BaseAdEventListener> {
    /**
     * 设置广告事件监听
     */
    fun setListener(listener: L)
}
