// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. The progressive download helper.
package com.td.playercommon.exoplayer2.offline;

import android.net.Uri;

import java.util.List;

public final class k extends DownloadHelper {
    private final Uri uri;

    public k(Uri uri) {
        this.uri = uri;
    }

    /** The download action for this URI (a progressive stream has no tracks to pick). */
    public j a(byte[] data, List<Object> trackKeys) {
        return new j(uri, data);
    }
}
