// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. A progressive download action: the media URI and its custom data.
package com.td.playercommon.exoplayer2.offline;

import android.net.Uri;

import java.nio.charset.StandardCharsets;

public final class j {
    /** The action's deserializer, for DownloadManager. */
    public static final Deserializer i = bytes -> {
        String text = new String(bytes, StandardCharsets.UTF_8);
        int split = text.indexOf('\n');
        return new j(Uri.parse(text.substring(0, split)), text.substring(split + 1).getBytes(StandardCharsets.UTF_8));
    };

    public final Uri c;
    public final byte[] data;

    j(Uri uri, byte[] data) {
        this.c = uri;
        this.data = data;
    }

    byte[] toByteArray() {
        return (c + "\n" + new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
    }

    public interface Deserializer {
        j a(byte[] bytes);
    }
}
