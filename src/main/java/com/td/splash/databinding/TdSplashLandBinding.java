/*
 * Wraps the td_splash_land layout in an object holding typed references to its RelativeLayout
 * root, the nested skip-and-close binding, a feedback ImageView and a BeautifulImageView. The
 * inflate overloads inflate the layout and hand the resulting root to bind. Callers that already
 * have a root can call bind directly. bind looks up each child by id in a fixed order and throws
 * on the first one it cannot find, so a returned binding has every reference set.
 */
package com.td.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.common.view.BeautifulImageView;
import com.td.core.databinding.TdSkipAndCloseBinding;
import com.td.pack.R;

public final class TdSplashLandBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TdSkipAndCloseBinding closeAndSkip;

    @NonNull
    public final ImageView tdBtnSplashFeedback;

    @NonNull
    public final BeautifulImageView tdIvSplashMain;

    private TdSplashLandBinding(@NonNull RelativeLayout rootView,
                                @NonNull TdSkipAndCloseBinding closeAndSkip,
                                @NonNull ImageView tdBtnSplashFeedback,
                                @NonNull BeautifulImageView tdIvSplashMain) {
        this.rootView = rootView;
        this.closeAndSkip = closeAndSkip;
        this.tdBtnSplashFeedback = tdBtnSplashFeedback;
        this.tdIvSplashMain = tdIvSplashMain;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TdSplashLandBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TdSplashLandBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while keeping attach false lets the inflater build layout params from the
        // parent, while the view is attached only by the explicit addView below.
        View root = inflater.inflate(R.layout.td_splash_land, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind finds the children again from the freshly inflated root, so both entry points share
        // one set of lookups.
        return bind(root);
    }

    @NonNull
    public static TdSplashLandBinding bind(@NonNull View rootView) {
        // Falls through to the error below with the id of the first missing view.
        int id;
        missingId:
        {
            // id is reassigned before each lookup so that after a break it names the missing view.
            // If close_and_skip exists but the feedback button does not, id holds
            // td_btn_splash_feedback when the message is built.
            id = R.id.close_and_skip;
            View closeAndSkip = ViewBindings.findChildViewById(rootView, id);
            if (closeAndSkip == null) {
                break missingId;
            }
            // The included layout gets its own binding class, which resolves that layout's
            // children.
            TdSkipAndCloseBinding binding_closeAndSkip = TdSkipAndCloseBinding.bind(closeAndSkip);

            id = R.id.td_btn_splash_feedback;
            ImageView tdBtnSplashFeedback = ViewBindings.findChildViewById(rootView, id);
            if (tdBtnSplashFeedback == null) {
                break missingId;
            }

            id = R.id.td_iv_splash_main;
            BeautifulImageView tdIvSplashMain = ViewBindings.findChildViewById(rootView, id);
            if (tdIvSplashMain == null) {
                break missingId;
            }

            // The cast requires the root given to bind to be a RelativeLayout, otherwise a
            // ClassCastException is thrown here after all three children were found.
            return new TdSplashLandBinding((RelativeLayout) rootView, binding_closeAndSkip, tdBtnSplashFeedback,
                    tdIvSplashMain);
        }
        // Turns the numeric id into its resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
