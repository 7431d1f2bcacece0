// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.nativead;

public interface VideoLifecycleCallbacks {
    void onVideoStart();
    void onVideoPlay();
    void onVideoPause();
    void onVideoEnd();
    void onVideoMute(boolean isMute);
}
