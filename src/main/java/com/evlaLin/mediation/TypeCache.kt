package com.evlaLin.mediation

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KType

/** Java types of the response classes; a generic class needs its full KType to be resolved. */
object TypeCache {
    val cache = ConcurrentHashMap<KType, Type>()

    fun isGeneric(type: Class<*>): Boolean = type.typeParameters.isNotEmpty()
}
