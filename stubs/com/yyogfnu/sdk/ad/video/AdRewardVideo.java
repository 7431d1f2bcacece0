// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yyogfnu.sdk.ad.listener.RewardVideoListener;
import com.yyogfnu.sdk.core.others.Error;

/** Loads at once; a present of a loaded ad fires present success, play complete, then dismiss (one show per load). */
public class AdRewardVideo {
    private final RewardVideoListener listener;
    private boolean loaded;

    public AdRewardVideo(String slotId, RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setMute(boolean mute) {
    }

    public void setDeeplinkTipWithTitle(String title) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onRewardVideoLoadSuccess(this);
        });
    }

    public void presentWithViewContainer(Activity activity) {
        boolean ready = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ready) {
                listener.onRewardVideoPresentFail(this, new Error(1, "ad not loaded"));
                return;
            }
            listener.onRewardVideoPresentSuccess(this);
            listener.onRewardVideoDidPlayComplete(this);
            listener.onRewardVideoDismiss(this);
        });
    }
}
