package com.evlaLin.mediation

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

/** Asks Google Play to show its in-app review card; Play decides whether it appears. */
object InAppReviewHelper {
    fun requestReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                manager.launchReviewFlow(activity, request.result)
            } else {
                Logger2.logError(Logger2.sdkLogTag, request.exception?.message)
            }
        }
    }
}
