/*
 * Records a server-supplied wall-clock time together with the monotonic elapsed-realtime reading
 * taken when it was captured, so later code can pair the two. syncFromResponse fills the three
 * volatile fields from one response header and sets timeSynced only after both readings are
 * stored.
 */
package com.evlaLin.mediation

import android.os.SystemClock
import okhttp3.Response
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object ClockHelper {
    // 是否已用服务器时间校准
    @Volatile
    var timeSynced = false

    /**
     * Defaults to the device clock when the object is initialized, so it has a value before any
     * sync but is not server-based until timeSynced is true.
     */
    @Volatile
    var serverTimeMillis: Long =
            System.currentTimeMillis()

    /**
     * Monotonic reference taken with serverTimeMillis; serverTimeMillis plus (elapsedRealtime now
     * minus this) estimates current server time regardless of later device clock changes.
     */
    @Volatile
    var elapsedRealtimeAtSync: Long =
        SystemClock.elapsedRealtime()


    fun syncFromResponse(resp: Response) {
        // A missing header returns early and leaves all three fields untouched.
        val dateHeader = resp.header(
            StringDecryptor.decrypt(
                "", ""
            )
        ) ?: return
        try {
            val sdf: DateFormat = SimpleDateFormat(
                StringDecryptor.decrypt(
                    "", ""
                ), Locale.US
            )
            sdf.timeZone = TimeZone.getTimeZone(
                StringDecryptor.decrypt(
                    "", ""
                )
            )
            val date = sdf.parse(dateHeader)
            // parse can yield null, and then nothing is updated.
            date?.let {
                serverTimeMillis = it.time
                elapsedRealtimeAtSync =
                    SystemClock.elapsedRealtime()
                // Set last, so a reader that checks this flag first sees the matching time pair.
                timeSynced = true
            }
        } catch (e: Exception) {
            // An unparsable header leaves the clock unchanged
        }
    }

}
