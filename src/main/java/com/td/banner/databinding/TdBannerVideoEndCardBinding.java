/*
 * View binding for the video end card, a LinearLayout holding learn-more and replay text views.
 * Both inflate overloads inflate a detached root, attach it only on request, then pass it to bind.
 * bind finds the two children by ID and throws, naming the first one missing.
 */
package com.td.banner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdBannerVideoEndCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tdLearnMore;

  @NonNull
  public final TextView tdReplay;

  private TdBannerVideoEndCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tdLearnMore, @NonNull TextView tdReplay) {
    this.rootView = rootView;
    this.tdLearnMore = tdLearnMore;
    this.tdReplay = tdReplay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdBannerVideoEndCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdBannerVideoEndCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the new root, not parent. Attaching is done by
    // hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.td_banner_video_end_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdBannerVideoEndCardBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break the exception names the missing view;
    // learn-more is checked before replay.
    missingId: {
      id = R.id.td_learn_more;
      TextView tdLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (tdLearnMore == null) {
        break missingId;
      }

      id = R.id.td_replay;
      TextView tdReplay = ViewBindings.findChildViewById(rootView, id);
      if (tdReplay == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; any other view type fails here with
      // ClassCastException.
      return new TdBannerVideoEndCardBinding((LinearLayout) rootView, tdLearnMore, tdReplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
