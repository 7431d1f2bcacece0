/*
 * Callbacks for video playback events. Every method has an empty default, so an implementer
 * overrides only the events it needs.
 */
package com.td.out;

public interface VideoListener {
    default void onVideoStart(boolean start) {}
    default void onVideoPause() {}
    default void onVideoResume() {}
    default void onVideoEnd() {}
    default void onVideoMute(boolean mute) {}

    // Static counterparts of the default methods for implementers that delegate to them.
    final class DefaultImpls {
        /**
         * Each static counterpart does nothing, matching its empty default. For example,
         * onVideoMute(listener, true) ignores both arguments.
         */
        public static void onVideoEnd(VideoListener listener) {}

        public static void onVideoMute(VideoListener listener, boolean mute) {}

        public static void onVideoPause(VideoListener listener) {}

        public static void onVideoResume(VideoListener listener) {}

        public static void onVideoStart(VideoListener listener, boolean start) {}
    }
}
