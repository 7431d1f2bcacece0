/*
 * Builds the view binding for the video pause and mute overlay. The inflate overloads load that
 * layout detached, attach it only on request, and then delegate to bind. bind looks up the mute
 * and pause image buttons under the root and returns them in one instance. If either is absent, it
 * throws a NullPointerException naming the missing id.
 */
package com.td.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

/**
 * The root is a LinearLayout, unlike the FrameLayout roots of the dislike and template bindings,
 * so getRoot returns that narrower type.
 */
public final class TdNativeVideoPauseMuteOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tdBtnVideoMute;

  @NonNull
  public final ImageView tdBtnVideoPause;

  private TdNativeVideoPauseMuteOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView tdBtnVideoMute, @NonNull ImageView tdBtnVideoPause) {
    this.rootView = rootView;
    this.tdBtnVideoMute = tdBtnVideoMute;
    this.tdBtnVideoPause = tdBtnVideoPause;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdNativeVideoPauseMuteOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdNativeVideoPauseMuteOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards only when attachToParent is true. A
    // null parent in that case fails at addView.
    View root = inflater.inflate(R.layout.td_native_video_pause_mute_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return TdNativeVideoPauseMuteOverlayBinding.bind(root);
  }

  @NonNull
  public static TdNativeVideoPauseMuteOverlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Mute is checked before pause. When both buttons are missing, the exception names
    // td_btn_video_mute, because the first failed lookup breaks out with id still set to it.
    missingId: {
      id = R.id.td_btn_video_mute;
      ImageView tdBtnVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnVideoMute == null) {
        break missingId;
      }

      id = R.id.td_btn_video_pause;
      ImageView tdBtnVideoPause = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnVideoPause == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a LinearLayout, or it throws a ClassCastException.
      return new TdNativeVideoPauseMuteOverlayBinding((LinearLayout) rootView, tdBtnVideoMute,
          tdBtnVideoPause);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
