/*
 * Read-only description of an ad's media: video presence, controller, aspect ratio and duration.
 */
package com.td.out;

import androidx.annotation.Nullable;

public interface MediaContent {
    boolean hasVideoContent();
    @Nullable VideoController getVideoController();
    float getAspectRatio();
    long getDuration();
}
