/*
 * Holds the suspended state of EventReporter.flushIfFull. On resume it stores the delivered value,
 * or rethrows a failure through getOrThrow, and calls flushIfFull again with itself so the call
 * continues at its stored label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.evlaLin.mediation

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FlushContinuation(val owner: EventReporter, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.getOrThrow()
        // The sign bit is the standard coroutine flag a receiving function can test to recognise a
        // resumed call.
        this.label = label or Integer.MIN_VALUE
        return (owner::flushIfFull as (Continuation<Any?>) -> Any?)(this)
    }
}
