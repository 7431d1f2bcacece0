/*
 * Adapts a zMaticoo native ad to the Google Mobile Ads unified native format so that AdMob
 * mediation can render it. The constructor registers a video listener that passes events on to
 * nativeCallback. It then copies the text and icon assets on a background executor, and builds the
 * AdChoices and media views on the main thread before it reports success. Because impression and
 * click handling are overridden, trackViews hands the container, the media view and the asset
 * views to the zMaticoo ad so that it can record them. mediaView is assigned only in the
 * main-thread step, so trackViews should follow onSuccess.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.zmaticoo.sdk.ads.nativead.AdChoicesView;
import com.zmaticoo.sdk.ads.nativead.NativeAd;
import com.zmaticoo.sdk.ads.nativead.VideoLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZDravivanNativeAdMapper extends UnifiedNativeAdMapper {

    /**
     * Starts null and is never assigned in this class, so video events are dropped until code in
     * this package sets it.
     */
    MediationNativeAdCallback nativeCallback;
    private com.zmaticoo.sdk.ads.nativead.MediaView mediaView;
    private NativeAd nativeAd;

    /**
     * Reports the outcome of the mapping. onSuccess comes after the main-thread view setup, and
     * onError only when the constructor's synchronous part throws.
     */
    public interface Callback {
        void onSuccess();

        void onError();
    }

    public ZDravivanNativeAdMapper(Context context, NativeAd nativeAd, Callback callback) {
        this.nativeAd = nativeAd;
        // With both overrides on, the Google SDK records neither impressions nor clicks; the
        // zMaticoo ad does so after bindViews in trackViews.
        setOverrideImpressionRecording(true);
        setOverrideClickHandling(true);
        try {
            // The lifecycle listener is registered only for ads with video content.
            if (nativeAd.getMediaContent().hasVideoContent()) {
                nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoLifecycleCallbacks() {

                    // Start and play both map to onVideoPlay.
                    @Override
                    public void onVideoStart() {
                        if (nativeCallback != null) {
                            nativeCallback.onVideoPlay();
                        }
                    }

                    @Override
                    public void onVideoPlay() {
                        if (nativeCallback != null) {
                            nativeCallback.onVideoPlay();
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        if (nativeCallback != null) {
                            nativeCallback.onVideoPause();
                        }
                    }

                    @Override
                    public void onVideoEnd() {
                        if (nativeCallback != null) {
                            nativeCallback.onVideoComplete();
                        }
                    }

                    // A single mute event with a flag is split into separate mute and unmute
                    // calls.
                    @Override
                    public void onVideoMute(boolean isMute) {
                        if (nativeCallback != null) {
                            if (isMute) {
                                nativeCallback.onVideoMute();
                            } else {
                                nativeCallback.onVideoUnmute();
                            }
                        }
                    }
                });
            }
            // The runnable runs later on another thread, so exceptions inside it escape this try
            // block and never reach callback.onError.
            SingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // An ad may come without an icon. The drawable is read even when the icon URI
                    // is null, but an icon is set only when the URI is present, at scale 1.
                    Drawable iconDrawable = nativeAd.getIcon() != null ? nativeAd.getIcon().getDrawable() : null;

                    if (nativeAd.getHeadline() != null) {
                        setHeadline(nativeAd.getHeadline());
                    }
                    if (nativeAd.getBody() != null) {
                        setBody(nativeAd.getBody());
                    }
                    if (nativeAd.getCallToAction() != null) {
                        setCallToAction(nativeAd.getCallToAction());
                    }

                    if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
                        setIcon(new ZDravivanImage(iconDrawable, nativeAd.getIcon().getUri(), 1));
                    }

                    // The advertiser is skipped when it is null or empty, while the headline, body
                    // and call to action are skipped only when null.
                    if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
                        setAdvertiser(nativeAd.getAdvertiser());
                    }

                    // Views are created here, on the main thread, after the background step has
                    // set the text assets; onSuccess fires only once this post has run.
                    SingleThreadExecutor.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            AdChoicesView adChoicesView = new AdChoicesView(context);
                            adChoicesView.setNativeAd(nativeAd);
                            setAdChoicesContent(adChoicesView);

                            mediaView = new com.zmaticoo.sdk.ads.nativead.MediaView(context);
                            // The aspect ratio is set only for video, so image-only ads keep the
                            // mapper's default.
                            setHasVideoContent(nativeAd.getMediaContent().hasVideoContent());
                            if (nativeAd.getMediaContent().hasVideoContent()) {
                                setMediaContentAspectRatio(nativeAd.getMediaContent().getAspectRatio());
                            }
                            setMediaView(mediaView);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
        // The superclass runs first, then the zMaticoo ad gets its own binding.
        super.trackViews(containerView, clickableAssetViews, nonClickableAssetViews);
        try {
            if (nativeAd != null) {
                // Collects the view values of both maps into one list and ignores their keys; a
                // null map contributes nothing.
                List<View> views = new ArrayList<>();
                if(clickableAssetViews != null) {
                    for (String key : clickableAssetViews.keySet()) {
                        View v = clickableAssetViews.get(key);
                        views.add(v);
                    }
                }
                if(nonClickableAssetViews != null){
                    for (String key : nonClickableAssetViews.keySet()) {
                        View v = nonClickableAssetViews.get(key);
                        views.add(v);
                    }
                }

                // containerView is cast to ViewGroup; any failure here, including a failed cast,
                // is swallowed, so binding just does not happen.
                nativeAd.bindViews((ViewGroup) containerView, mediaView, views);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void untrackView(View view) {
        super.untrackView(view);
    }


    /**
     * Immutable holder that exposes a drawable, a URI and a scale through AdMob's Image type; the
     * constructor uses it only for the icon, with scale 1.
     */
    public class ZDravivanImage extends com.google.android.gms.ads.formats.NativeAd.Image {

        private final Drawable drawable;
        private final Uri imageUri;
        private final double scale;

        public ZDravivanImage(Drawable drawable, Uri imageUri, double scale) {
            this.drawable = drawable;
            this.imageUri = imageUri;
            this.scale = scale;
        }

        @Override
        public double getScale() {
            return scale;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public Uri getUri() {
            return imageUri;
        }
    }

}
