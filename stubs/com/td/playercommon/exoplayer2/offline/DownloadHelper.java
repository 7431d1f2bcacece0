// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. Prepares a download; the progressive one has nothing to prepare.
package com.td.playercommon.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public abstract class DownloadHelper {
    /** Calls back on the main Looper. */
    public void prepare(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onPrepared(this));
    }

    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }
}
