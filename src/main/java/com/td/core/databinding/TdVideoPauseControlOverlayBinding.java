/*
 * Binds the td_video_pause_control_overlay layout, a FrameLayout root holding one ImageView for
 * the pause control. inflate builds the tree without attaching it, adds it to parent only when
 * asked, and hands the root to bind. bind fails with NullPointerException naming td_pause if that
 * view is absent, and casts the root to FrameLayout.
 */
package com.td.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdVideoPauseControlOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tdPause;

  private TdVideoPauseControlOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView tdPause) {
    this.rootView = rootView;
    this.tdPause = tdPause;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdVideoPauseControlOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdVideoPauseControlOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.td_video_pause_control_overlay, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then needs a non-null parent despite the
      // @Nullable annotation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdVideoPauseControlOverlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.td_pause;
      ImageView tdPause = ViewBindings.findChildViewById(rootView, id);
      if (tdPause == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise the cast throws ClassCastException before any
      // binding is returned.
      return new TdVideoPauseControlOverlayBinding((FrameLayout) rootView, tdPause);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
