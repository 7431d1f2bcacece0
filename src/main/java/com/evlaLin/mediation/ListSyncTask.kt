package com.evlaLin.mediation

import java.util.ArrayList

class ListSyncTask(
    private val processor: EventDao,
    private val items: ArrayList<Event>
) {

    suspend fun run() {
        processor.deleteEvents(items)
    }
}
