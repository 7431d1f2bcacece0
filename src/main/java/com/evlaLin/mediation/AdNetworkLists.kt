package com.evlaLin.mediation

internal data class AdNetworkLists(
    val primary: ArrayList<NetworkEntry>,
    val secondary: ArrayList<NetworkEntry>,
    val tertiary: ArrayList<NetworkEntry>,
)
