/*
 * Four fixed size sets; for example, Small gives a 20×8 logo in a 24×10 container, a margin of 2,
 * and a 10 dp close icon with a 24 dp tap area.
 */
package com.td.banner.creative.html

/**
 * 按 banner 尺寸选用的 AD 标志与关闭按钮尺寸，单位 dp
 */
sealed class BannerStyle(
    val logoSize: LogoSize,
    val margin: Int,
    val closeIconSize: Int,
    val closeIconClickSize: Int
) {
    class LogoSize(val containerWidth: Int, val containerHeight: Int, val logoWidth: Int, val logoHeight: Int)

    class Small : BannerStyle(LogoSize(24, 10, 20, 8), 2, 10, 24)
    class Medium : BannerStyle(LogoSize(34, 14, 30, 12), 4, 14, 32)
    class Wide : BannerStyle(LogoSize(44, 16, 40, 14), 6, 16, 40)
    class Large : BannerStyle(LogoSize(54, 20, 50, 16), 8, 20, 48)
}
