/*
 * Holds the adapter version and the keys the adapters look up in AdData maps.
 */
package com.ironsource.adapters.custom.brainx

object NetworkConst {
    const val NETWORK_VERSION: String = "1.0.0"

    const val APP_ID: String = "appid"
    const val PLACEMENT_ID: String = "placementid"
    const val USER_ID: String = "userId"
}
