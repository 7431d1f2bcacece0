// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. The player factory.
package com.td.playercommon.exoplayer2;

import android.content.Context;

import com.td.playercommon.exoplayer2.trackselection.DefaultTrackSelector;

public final class j {
    private j() {
    }

    public static f0 a(Context context, DefaultTrackSelector trackSelector) {
        return new f0(context);
    }
}
