// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
// A stand-in native ad has a headline and no other assets (no icon, no video); its impression comes
// once, when views are bound to it, and a tap on a bound view is a click.
package com.zmaticoo.sdk.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.executor.i;
import java.util.List;

public class NativeAd {
    private final DravivanIds ids;
    private final NativeAdListener listener;
    private final MediaContent mediaContent = new MediaContent();
    private boolean displayed;

    NativeAd(DravivanIds ids, NativeAdListener listener) {
        this.ids = ids;
        this.listener = listener;
    }

    public String getHeadline() { return "Stand-in ad"; }
    public String getBody() { return null; }
    public String getCallToAction() { return null; }
    public String getAdvertiser() { return null; }
    public Image getIcon() { return null; }
    public MediaContent getMediaContent() { return mediaContent; }

    public void bindViews(ViewGroup container, MediaView mediaView, List<View> views) {
        for (View view : views) {
            if (view != null) view.setOnClickListener(v -> listener.onAdClicked(ids));
        }
        if (!displayed) {
            displayed = true;
            i.a.a(() -> listener.onAdDisplayed(ids));
        }
    }

    public interface Image {
        Drawable getDrawable();
        Uri getUri();
    }
}
