/*
 * Binds the td_video_view layout into a caller-supplied parent: inflate adds the layout's views
 * straight into that parent, and bind then treats the parent as the root. bind looks up the banner
 * and overlay containers, the aspect-ratio content frame, the background ImageView and the
 * TextureView for video output. It throws NullPointerException with the resource name of the first
 * one missing. There is no detached inflate, so every binding made through inflate is tied to an
 * existing ViewGroup.
 */
package com.td.core.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.core.video.AspectRatioFrameLayout;
import com.td.pack.R;

public final class TdVideoViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout tdContainerBanner;

  @NonNull
  public final FrameLayout tdContainerOverlay;

  @NonNull
  public final AspectRatioFrameLayout tdExoContentFrame;

  @NonNull
  public final ImageView tdIvVideoBackground;

  @NonNull
  public final TextureView tdSvVideo;

  private TdVideoViewBinding(@NonNull View rootView, @NonNull FrameLayout tdContainerBanner,
      @NonNull FrameLayout tdContainerOverlay,
      @NonNull AspectRatioFrameLayout tdExoContentFrame,
      @NonNull ImageView tdIvVideoBackground, @NonNull TextureView tdSvVideo) {
    this.rootView = rootView;
    this.tdContainerBanner = tdContainerBanner;
    this.tdContainerOverlay = tdContainerOverlay;
    this.tdExoContentFrame = tdExoContentFrame;
    this.tdIvVideoBackground = tdIvVideoBackground;
    this.tdSvVideo = tdSvVideo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is rejected explicitly before
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, so its views become children of
    // parent and bind(parent) can find them. The root passed to bind is parent, not a new view.
    inflater.inflate(R.layout.td_video_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TdVideoViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.td_container_banner;
      FrameLayout tdContainerBanner = ViewBindings.findChildViewById(rootView, id);
      if (tdContainerBanner == null) {
        break missingId;
      }

      id = R.id.td_container_overlay;
      FrameLayout tdContainerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tdContainerOverlay == null) {
        break missingId;
      }

      id = R.id.td_exo_content_frame;
      AspectRatioFrameLayout tdExoContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (tdExoContentFrame == null) {
        break missingId;
      }

      id = R.id.td_iv_video_background;
      ImageView tdIvVideoBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdIvVideoBackground == null) {
        break missingId;
      }

      id = R.id.td_sv_video;
      TextureView tdSvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tdSvVideo == null) {
        break missingId;
      }

      // rootView is kept uncast, so any View type, such as the parent given to inflate, can serve
      // as the root.
      return new TdVideoViewBinding(rootView, tdContainerBanner, tdContainerOverlay,
          tdExoContentFrame, tdIvVideoBackground, tdSvVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
