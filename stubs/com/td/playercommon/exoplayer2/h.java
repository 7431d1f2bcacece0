// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. A playback error.
package com.td.playercommon.exoplayer2;

public class h extends Exception {
    public h(String message) {
        super(message);
    }
}
