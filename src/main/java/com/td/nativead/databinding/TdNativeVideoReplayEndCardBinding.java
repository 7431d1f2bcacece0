/*
 * Builds the view binding for the replay end card, whose layout is a single ImageView. inflate
 * loads it unattached, optionally adds it to the parent, and then calls bind. bind uses the root
 * itself as the replay icon, so it performs no child lookup.
 */
package com.td.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.td.pack.R;

public final class TdNativeVideoReplayEndCardBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView tdIconReplay;

  private TdNativeVideoReplayEndCardBinding(@NonNull ImageView rootView,
      @NonNull ImageView tdIconReplay) {
    this.rootView = rootView;
    this.tdIconReplay = tdIconReplay;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TdNativeVideoReplayEndCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdNativeVideoReplayEndCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.td_native_video_replay_end_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return TdNativeVideoReplayEndCardBinding.bind(root);
  }

  @NonNull
  public static TdNativeVideoReplayEndCardBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException naming the parameter, before the cast
    // can run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the replay icon, so rootView and tdIconReplay refer to the same
    // object. If the root is not an ImageView, the cast throws a ClassCastException.
    ImageView tdIconReplay = (ImageView) rootView;

    return new TdNativeVideoReplayEndCardBinding((ImageView) rootView, tdIconReplay);
  }
}
