package com.evlaLin.mediation

import kotlin.jvm.internal.Intrinsics

internal object AdParamValidator {
    /**
     * Null-checks two parameters; the second parameter's name is passed in encoded form.
     */
    internal fun validateArgs(
        value: String?,
        valueName: String,
        encodedName: String,
        encodedNameKey: String,
        other: String?
    ) {
        Intrinsics.checkNotNullParameter(value, valueName)
        Intrinsics.checkNotNullParameter(other, StringDecryptor.decrypt(encodedName, encodedNameKey))
    }
}
