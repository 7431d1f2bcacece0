/*
 * Controls video playback for an ad: mute, pause, resume and replay, plus state queries and a
 * VideoListener for events.
 */
package com.td.out;

public interface VideoController {
    boolean hasVideoContent();
    boolean isVideoMuted();
    boolean isVideoPaused();
    boolean isVideoEnd();
    void mute();
    void unmute();
    void toggleMuteState();
    void pause(boolean programmatically);
    void resume();
    void replay();
    void togglePlayState(boolean programmatically);
    void setVideoEventListener(VideoListener listener);

    /**
     * Playing means content exists and is neither paused nor ended. For example, unpaused and not
     * ended but without content gives false.
     */
    default boolean isVideoPlaying() {
        return !isVideoPaused() && !isVideoEnd() && hasVideoContent();
    }

    // Static counterparts of the default methods for implementers that delegate to them.
    final class DefaultImpls {
        /**
         * This static method repeats the default method's condition for the given controller, so
         * the two must change together.
         */
        public static boolean isVideoPlaying(VideoController controller) {
            return !controller.isVideoPaused() && !controller.isVideoEnd() && controller.hasVideoContent();
        }
    }
}
