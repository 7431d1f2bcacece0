/*
 * Wraps one Event so that invoking this object from a coroutine saves it through
 * EventReporter.saveEvent.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.Event

class SendEventLambda(val event: Event) {

    suspend operator fun invoke(): Unit {
        EventReporter.saveEvent(event)
    }
}
