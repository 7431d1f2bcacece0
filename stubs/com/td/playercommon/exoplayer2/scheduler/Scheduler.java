// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. Restarts downloads under requirements (none here).
package com.td.playercommon.exoplayer2.scheduler;

public interface Scheduler {
}
