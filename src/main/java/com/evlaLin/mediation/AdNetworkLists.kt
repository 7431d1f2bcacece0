/*
 * Groups three mutable lists of network name strings into primary, secondary and tertiary tiers.
 */
package com.evlaLin.mediation

internal data class AdNetworkLists(
    val primary: ArrayList<String>,
    val secondary: ArrayList<String>,
    val tertiary: ArrayList<String>,
)
