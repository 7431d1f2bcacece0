/*
 * User category passed to onSdkInitCompleted: NORMAL, TEST or RISK.
 */
package com.evlaLin.mediation.sdk.enums

enum class UserType {
    NORMAL, TEST, RISK
}
