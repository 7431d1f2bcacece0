/*
 * Binds the td_video_banner_view layout, whose LinearLayout root holds a button-style TextView, an
 * icon ImageView, and description and title TextViews. The inflate overloads create the tree and
 * route its root through bind, which checks the four ids in a fixed order and stops at the first
 * absent one. Callers then reach the views through the public fields.
 */
package com.td.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdVideoBannerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tdBtnVideoBanner;

  @NonNull
  public final ImageView tdIvVideoBannerIcon;

  @NonNull
  public final TextView tdTvVideoBannerDesc;

  @NonNull
  public final TextView tdTvVideoBannerTitle;

  private TdVideoBannerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tdBtnVideoBanner, @NonNull ImageView tdIvVideoBannerIcon,
      @NonNull TextView tdTvVideoBannerDesc, @NonNull TextView tdTvVideoBannerTitle) {
    this.rootView = rootView;
    this.tdBtnVideoBanner = tdBtnVideoBanner;
    this.tdIvVideoBannerIcon = tdIvVideoBannerIcon;
    this.tdTvVideoBannerDesc = tdTvVideoBannerDesc;
    this.tdTvVideoBannerTitle = tdTvVideoBannerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdVideoBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdVideoBannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here. Inflating detached but with parent gives the root
    // layout params derived from parent, and the add below attaches it only when asked.
    View root = inflater.inflate(R.layout.td_video_banner_view, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdVideoBannerViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step records its id before searching, so a break leaves id at the view that was not
    // found. For example, a missing title leaves id at td_tv_video_banner_title after three
    // successful finds.
    missingId: {
      id = R.id.td_btn_video_banner;
      TextView tdBtnVideoBanner = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnVideoBanner == null) {
        break missingId;
      }

      id = R.id.td_iv_video_banner_icon;
      ImageView tdIvVideoBannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdIvVideoBannerIcon == null) {
        break missingId;
      }

      id = R.id.td_tv_video_banner_desc;
      TextView tdTvVideoBannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (tdTvVideoBannerDesc == null) {
        break missingId;
      }

      id = R.id.td_tv_video_banner_title;
      TextView tdTvVideoBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdTvVideoBannerTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new TdVideoBannerViewBinding((LinearLayout) rootView, tdBtnVideoBanner,
          tdIvVideoBannerIcon, tdTvVideoBannerDesc, tdTvVideoBannerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
