package com.evlaLin.mediation;

import androidx.activity.OnBackPressedCallback;

import com.evlaLin.mediation.dialog.BaseActivity;

/**
 * Routes system back presses to BaseActivity.onCustomBackPress. Because it is constructed enabled,
 * it intercepts back presses as soon as it is registered.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final BaseActivity activity;

    public BackPressCallback(BaseActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        this.activity.onCustomBackPress();
    }
}
