/*
 * Exposes the experimental KType.javaType conversion as a reusable function object.
 */
package com.evlaLin.mediation

import java.lang.reflect.Type
import kotlin.reflect.KType
import kotlin.reflect.javaType

object KTypeToJavaType : (KType) -> Type {
    @OptIn(ExperimentalStdlibApi::class)
    override fun invoke(type: KType): Type {
        return type.javaType
    }
}
