/*
 * Extends VideoLifecycleCallbacks with no overrides, so every base-class callback keeps its
 * default behavior.
 */
package com.evlaLin.mediation;

import com.google.android.gms.ads.VideoController;

public final class VideoPlaybackListener extends VideoController.VideoLifecycleCallbacks {
}
