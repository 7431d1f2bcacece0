/*
 * Native ad placement choices, Bottom or TOP, spelled as declared.
 */
package com.evlaLin.mediation.sdk.enums

enum class NativePosition {
    Bottom, TOP
}
