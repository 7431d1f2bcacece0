/*
 * Three support states: SUPPORTED, DISCONNECTED or NOT_SUPPORTED, declared here.
 */
package com.evlaLin.mediation.sdk.enums

enum class SupportState {
    SUPPORTED, DISCONNECTED, NOT_SUPPORTED
}
