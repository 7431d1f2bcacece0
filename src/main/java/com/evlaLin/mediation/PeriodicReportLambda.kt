/*
 * Runs a reporting loop for as long as the given scope is active. After an initial wait of one
 * report period, it checks how long ago EventReporter last uploaded and launches a ReportTask2 on
 * the IO scope once that exceeds the period. The period is re-read from AdConfigManager on each
 * pass and defaults to 60 seconds.
 */
package com.evlaLin.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class PeriodicReportLambda {
    suspend operator fun invoke(scope: CoroutineScope){
        if (!scope.isActive) return
        val firstInterval = AdConfigManager.getAdCondConfig().reportConfig?.periodSeconds ?: 60
        delay( (firstInterval*1000L).milliseconds )
        tailrec suspend fun loop() {
            val elapsed = System.currentTimeMillis() - EventReporter.lastUploadTime
            val interval = AdConfigManager.getAdCondConfig().reportConfig?.periodSeconds ?: 60
            // Example: with a 60 s period and the last upload 75 s ago, 75000 > 60000 and a report
            // runs; at exactly 60000 it does not.
            if (elapsed > (interval * 1000L)) {
                // Launched rather than awaited, so a slow upload does not delay the next check.
                AppScopes.ioScope.launch { ReportTask2().run() }
            }
            if (!scope.isActive) return
            val nextInterval = AdConfigManager.getAdCondConfig().reportConfig?.periodSeconds ?: 60
            delay( (nextInterval*1000L).milliseconds )
            // tailrec turns this self-call into a loop, so long uptimes do not grow the stack.
            loop()
        }
        loop()
    }
}
