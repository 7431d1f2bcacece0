package com.td.crash.sender

import android.content.Context
import android.os.Bundle
import com.td.crash.data.CrashReportData

/**
 * Interface to implement to enable TD Crash Report sending.
 *
 */
interface ReportSender {
    /**
     * Do what ever to send the data in our [CrashReportData].
     *
     * @param context The context of your App.
     * @param errorContent A collection of data including all collected informations in a CrashReportData Map.
     * @throws ReportSenderException All exceptions have to be wrapped into [ReportSenderException] objects.
     */
    @Throws(ReportSenderException::class)
    fun send(context: Context, errorContent: CrashReportData) {
        // empty impl
    }

    /**
     * Do what ever to send the data in our [CrashReportData] together with extras.
     * The default implementation calls the 2 parameters method send(Context, CrashReportData).
     *
     * @param context The context of your App.
     * @param errorContent A collection of data including all collected informations in a CrashReportData Map.
     * @param extras Additional data for the sender.
     * @throws ReportSenderException All exceptions have to be wrapped into [ReportSenderException] objects.
     */
    @Throws(ReportSenderException::class)
    fun send(
        context: Context,
        errorContent: CrashReportData,
        extras: Bundle
    ) {
        // Senders that override only the two-argument send() still get calls made with extras, but
        // the extras are dropped. A sender that overrides neither method sends nothing, because
        // that method's default body is empty.
        send(context, errorContent)
    }
}
