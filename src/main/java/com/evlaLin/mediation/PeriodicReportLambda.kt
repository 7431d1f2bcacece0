package com.evlaLin.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class PeriodicReportLambda {
    suspend operator fun invoke(scope: CoroutineScope){
        if (!scope.isActive) return
        val firstInterval = AdStrategyRepository.getAdCondConfig().reportConfig?.periodSeconds ?: 60
        delay( (firstInterval*1000L).milliseconds )
        tailrec suspend fun loop() {
            val elapsed = System.currentTimeMillis() - EventReporter.lastUploadTime
            val interval = AdStrategyRepository.getAdCondConfig().reportConfig?.periodSeconds ?: 60
            if (elapsed > (interval * 1000L)) {
                ioScope.launch(block = ReportTask2())
            }
            if (!scope.isActive) return
            val nextInterval = AdStrategyRepository.getAdCondConfig().reportConfig?.periodSeconds ?: 60
            delay( (nextInterval*1000L).milliseconds )
            loop()
        }
        loop()
    }
}
