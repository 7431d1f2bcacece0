/*
 * Deletes the given events through EventDao by collecting their ids into a new list and passing it
 * to deleteEvents.
 */
package com.evlaLin.mediation

import com.evlaLin.mediation.sdk.bean.Event
import java.util.ArrayList

class ListSyncTask(
    private val processor: EventDao,
    private val items: ArrayList<Event>
) {

    suspend fun run() {
        processor.deleteEvents(ArrayList(items.map { it.id }))
    }
}
