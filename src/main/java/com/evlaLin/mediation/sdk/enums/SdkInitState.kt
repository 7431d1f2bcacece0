/*
 * SDK initialisation state as NONE, SUCCESS or FAIL in this enum.
 */
package com.evlaLin.mediation.sdk.enums

enum class SdkInitState {
    NONE, SUCCESS, FAIL
}
