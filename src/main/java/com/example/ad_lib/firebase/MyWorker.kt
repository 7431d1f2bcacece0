/*
 * Defines a WorkManager worker whose doWork only writes one debug log line and reports success.
 * Any request that runs it therefore finishes at once and is never retried.
 */
package com.example.ad_lib.firebase

import crypto.StringDecryptor
import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt("", "")
    }
    override fun doWork(): Result {
        Log.d(TAG, StringDecryptor.decrypt("", ""))
        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }
}
