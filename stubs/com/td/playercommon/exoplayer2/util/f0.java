// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. Util.
package com.td.playercommon.exoplayer2.util;

import java.nio.charset.StandardCharsets;

public final class f0 {
    private f0() {
    }

    /** The UTF-8 bytes of a string. */
    public static byte[] e(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
