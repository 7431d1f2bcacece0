/*
 * Runs as a started service that passes a list of approved file names from its start intent to
 * ApprovedFileSender on a background thread. It stops itself once sending returns, and binding is
 * refused by returning null from onBind.
 */
package com.td.crash.sender

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.td.crash.TDCrash
import com.td.crash.config.CoreConfiguration

class LegacySenderService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (intent.hasExtra(EXTRA_TRACE_REPORTSENDER)) {
            if (TDCrash.DEV_LOGGING) TDCrash.log
                .debug(TDCrash.LOG_TAG, "LegacySenderService check the approve file list to send")
            // This is null when the extra holds no string array, and then nothing is added to the
            // configuration's approved list.
            val approvedFiles = intent.extras?.getStringArray(EXTRA_TRACE_REPORTSENDER)
            val config = CoreConfiguration()
            approvedFiles?.toList()?.let { config.approvedFiles().addAll(it) }
            // Sending runs on a new thread because onStartCommand is called on the main thread.
            // stopSelf is called only after send returns, so the service stays started for the
            // whole send.
            Thread {
                ApprovedFileSender(this, config).send()
                stopSelf()
                stopService(intent)
            }.start()
        } else {
            if (TDCrash.DEV_LOGGING) TDCrash.log
                .debug(
                    TDCrash.LOG_TAG,
                    "SenderService was started but no valid intent was delivered, will now quit"
                )
        }
        // If the process is killed before the service stops, the system restarts it and delivers
        // the same intent again. The same file list is then sent again.
        return Service.START_REDELIVER_INTENT
    }

    companion object {
        /**
         * List of approved files to send
         */
        const val EXTRA_TRACE_REPORTSENDER = "traceReportSender"
    }
}
