// Stand-in for Play In-App Review (com.google.android.play:review): the standard entry points only.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {}
}
