// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. A progressive media source: the video's address.
package com.td.playercommon.exoplayer2.source;

import android.content.Context;
import android.net.Uri;

public final class MediaSource {
    public final Context context;
    public final Uri uri;

    public MediaSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }
}
