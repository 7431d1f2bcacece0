// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. A progressive media source read through the download cache:
// the cached copy of the video when a download has stored it there, else the video's address.
package com.td.playercommon.exoplayer2.source;

import android.content.Context;
import android.net.Uri;

import com.td.playercommon.exoplayer2.offline.DownloadManager;

import java.io.File;

public final class MediaSource {
    public final Context context;
    public final Uri uri;

    public MediaSource(Context context, Uri uri, File cache) {
        File copy = DownloadManager.cacheFile(cache, uri);
        this.context = context;
        this.uri = copy.isFile() ? Uri.fromFile(copy) : uri;
    }
}
