/*
 * Native load config that fixes the rendering type at construction.
 */
package com.td.out

import com.td.core.base.load.AdLoadConfig

class TDNativeConfig(val nativeType: NativeType) : AdLoadConfig() {
    enum class NativeType {
        TEMPLATE_RENDERING, SELF_RENDERING
    }
}
