package com.evlaLin.mediation

class FunctionAdapter : java.util.function.Function<Any?, Any?> {

    private val mapper: Function1<Any?, Any?> = KTypeToJavaType

    override fun apply(obj: Any?): Any? {
        return mapper.invoke(obj)
    }
}
