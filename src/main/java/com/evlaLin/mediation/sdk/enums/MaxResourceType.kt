package com.evlaLin.mediation.sdk.enums

/** Direction of a virtual-resource transaction sent to MAX; value is the event parameter. */
enum class MaxResourceType(val value: String) {
    EARNED("earned"), SPENT("spent")
}
