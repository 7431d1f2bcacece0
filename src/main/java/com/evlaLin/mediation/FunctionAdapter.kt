/*
 * Exposes the KTypeToJavaType mapping as a java.util.function.Function, letting Java-style APIs
 * convert a KType to a reflection Type.
 */
package com.evlaLin.mediation

import java.lang.reflect.Type
import kotlin.reflect.KType

class FunctionAdapter : java.util.function.Function<KType, Type> {

    private val mapper: (KType) -> Type = KTypeToJavaType

    override fun apply(obj: KType): Type {
        return mapper.invoke(obj)
    }
}
