/*
 * Kinds of banner creative, as reported by BannerCreative.creativeType.
 */
package com.td.banner.creative

enum class CreativeType {
    Html, Video
}
