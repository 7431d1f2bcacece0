package com.evlaLin.mediation.sdk.enums

/** Ad kinds the host may switch off; adType keys the stored switch. */
enum class AdBanType(val adType: Int) {
    ALL(0), REWARD(1), INSERT(2), SPLASH(3), NATIVE(4), BANNER(5)
}
