// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.nativead;

/** A native ad's media: the stand-in's ads have no video. */
public class MediaContent {
    private final VideoController videoController = new VideoController();

    public boolean hasVideoContent() { return false; }

    public VideoController getVideoController() { return videoController; }

    public float getAspectRatio() { return 0f; }
}
