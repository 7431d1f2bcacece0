package com.td.core.base.load

/**
 * 广告加载配置
 */
open class AdLoadConfig {
    /**
     * 加载超时，单位秒
     */
    var adTimeOut: Int = 5
}
