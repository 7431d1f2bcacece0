// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), mediation API: only the members the project calls.
package com.google.android.gms.ads.mediation;

import android.view.View;
import com.google.android.gms.ads.formats.NativeAd;
import java.util.Map;

/** Holds the assets an adapter maps from its network's native ad; the host renders from the getters. */
public class UnifiedNativeAdMapper {
    private String headline, body, callToAction, advertiser;
    private NativeAd.Image icon;
    private View mediaView, adChoicesContent;
    private boolean hasVideoContent, overrideImpressionRecording, overrideClickHandling;
    private float mediaContentAspectRatio;

    public String getHeadline() { return headline; }
    public void setHeadline(String headline) { this.headline = headline; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public String getAdvertiser() { return advertiser; }
    public void setAdvertiser(String advertiser) { this.advertiser = advertiser; }
    public NativeAd.Image getIcon() { return icon; }
    public void setIcon(NativeAd.Image icon) { this.icon = icon; }
    public View getMediaView() { return mediaView; }
    public void setMediaView(View mediaView) { this.mediaView = mediaView; }
    public View getAdChoicesContent() { return adChoicesContent; }
    public void setAdChoicesContent(View view) { adChoicesContent = view; }
    public boolean getHasVideoContent() { return hasVideoContent; }
    public void setHasVideoContent(boolean hasVideoContent) { this.hasVideoContent = hasVideoContent; }
    public float getMediaContentAspectRatio() { return mediaContentAspectRatio; }
    public void setMediaContentAspectRatio(float ratio) { mediaContentAspectRatio = ratio; }
    public boolean getOverrideImpressionRecording() { return overrideImpressionRecording; }
    public void setOverrideImpressionRecording(boolean value) { overrideImpressionRecording = value; }
    public boolean getOverrideClickHandling() { return overrideClickHandling; }
    public void setOverrideClickHandling(boolean value) { overrideClickHandling = value; }

    /** The host hands over the view it rendered the ad into (asset name to view). */
    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {}

    public void untrackView(View view) {}
}
