/*
 * Holds the suspended state of EventReporter.uploadPending. Each resume stores the delivered
 * value, or rethrows a failure through getOrThrow, and sets the label's sign bit. It then
 * re-enters uploadPending with itself so the call continues at its stored label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.evlaLin.mediation

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class UploadPendingContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
        var result: Any? = null
        var label = 0
        var savedState: Any? = null
        var savedInt = 0

        override fun invokeSuspend(result: Result<Any?>): Any? {
            this.result = result.getOrThrow()
            val label = this.label
            this.label = label or Int.MIN_VALUE
            return (EventReporter::uploadPending as (Continuation<Any?>) -> Any?)(this)
        }
    }
