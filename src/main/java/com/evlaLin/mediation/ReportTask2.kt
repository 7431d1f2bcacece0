/*
 * Runs one upload pass of pending events while holding the shared upload mutex; any exception is
 * printed and logged instead of rethrown.
 */
package com.evlaLin.mediation

import kotlinx.coroutines.sync.withLock

class ReportTask2 {
    suspend fun run()
    {
        EventReporter.uploadMutex.withLock {
            try {
                EventReporter.uploadPending()
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.logError(
                    StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
            }

        }
    }
}
