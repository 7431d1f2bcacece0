// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. The player's event listener.
package com.td.playercommon.exoplayer2;

public interface y {
    abstract class a_2 {
        public void onPlayerError(h error) {
        }

        /** @param playbackState 1 idle, 2 buffering, 3 ready, 4 ended */
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
