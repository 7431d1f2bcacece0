package com.evlaLin.mediation

/**
 * The ad formats. The order of the first five is fixed: AdEventDispatcher switches on the ordinal.
 * typeName keys the configs and the waterfall cache ("<typeName>_<platform>"); id is the format id
 * reported with ad revenue (AdTypeNameLookup).
 */
enum class AdType(@JvmField val id: Int, val typeName: String) {
    SPLASH(5, "splash"),
    INTERSTITIAL(1, "interstitial"),
    REWARDED(2, "rewarded"),
    BANNER(3, "banner"),
    NATIVE(6, "native"),
    PLAYABLE(7, "playable");

    companion object {
        @JvmField
        val types: List<AdType> = entries

        @JvmField
        val defaultType: AdType = SPLASH
    }
}
