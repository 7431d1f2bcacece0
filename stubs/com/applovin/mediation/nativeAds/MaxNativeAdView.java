// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Inflates the binder's layout as its main view; render puts a native ad's assets into it. */
public class MaxNativeAdView extends FrameLayout {
    private final View mainView;
    private final TextView titleTextView;
    private final TextView bodyTextView;
    private final ImageView iconImageView;
    private final ViewGroup mediaContentViewGroup;
    private final Button callToActionButton;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        mainView = LayoutInflater.from(context).inflate(binder.layoutResourceId, this, false);
        addView(mainView);
        titleTextView = mainView.findViewById(binder.titleTextViewId);
        bodyTextView = mainView.findViewById(binder.bodyTextViewId);
        iconImageView = mainView.findViewById(binder.iconImageViewId);
        mediaContentViewGroup = mainView.findViewById(binder.mediaContentViewGroupId);
        callToActionButton = mainView.findViewById(binder.callToActionButtonId);
    }

    void bind(MaxNativeAd ad) {
        if (titleTextView != null) titleTextView.setText(ad.title);
        if (bodyTextView != null) bodyTextView.setText(ad.body);
        if (callToActionButton != null) callToActionButton.setText(ad.callToAction);
        if (iconImageView != null && ad.icon != null) iconImageView.setImageDrawable(ad.icon.drawable);
        if (mediaContentViewGroup != null && ad.mediaView != null) mediaContentViewGroup.addView(ad.mediaView);
        ad.prepareViewForInteraction(this);
    }

    public View getMainView() {
        return mainView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public Button getCallToActionButton() {
        return callToActionButton;
    }
}
