// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): only the members the project calls.
package com.google.android.gms.ads;

public final class VideoOptions {
    private final boolean startMuted;

    public VideoOptions(boolean startMuted) { this.startMuted = startMuted; }

    public boolean getStartMuted() { return startMuted; }
}
