/*
 * Banner placement choices, named Bottom, Top and Center as written.
 */
package com.evlaLin.mediation.sdk.enums

enum class BannerPosition {
    Bottom, Top, Center
}
