package com.evlaLin.mediation

/** How an ad source is read from an Adjust campaign name (see PatternRegistry). */
enum class AdSourceKind {
    PRIMARY, SECONDARY, RAW, OTHER
}
