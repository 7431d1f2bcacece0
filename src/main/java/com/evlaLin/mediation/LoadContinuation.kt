/*
 * Resumes AdLoaderRegistry.loadBidChain after each suspension by storing the resumed result,
 * flagging label and calling the function again with this object. The file-level suppressions let
 * it extend the library-internal ContinuationImpl and cast the function reference.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.AdConfigBean
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Keeps the suspended state of AdLoaderRegistry.loadBidChain between resumptions.
class LoadContinuation(
    val `owner`: AdLoaderRegistry,
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    public var result: Any? = null

    /**
     * The low bits hold the state machine's current step.
     */
    public var label: Int = 0

    /**
     * These fields hold loadBidChain's locals while it is suspended.
     */
    public var savedRef0: Any? = null

    public var savedRef1: Any? = null

    public var savedRef2: Any? = null

    public var savedRef3: Any? = null

    public var savedRef4: Any? = null

    public var savedRef5: Any? = null

    public var savedLong: Long = 0L

    public var savedInt: Int = 0

    public override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        result = `$result`
        // Sets the top bit that a suspend function checks to tell a resumption from a fresh call.
        label = label or Int.MIN_VALUE
        // Re-entry passes null, null and 0, so state needed after a suspension must sit in the
        // fields above.
        return (`owner`::loadBidChain as (String?, List<AdConfigBean>?, Int, Continuation<Any?>) -> Any?)(null, null, 0, this)
    }
}
