/*
 * Binds the td_skip_and_close layout: inflate builds the view tree, optionally adds it to a
 * parent, and passes the root to bind. bind finds the close ImageView and the skip TextView by id
 * and keeps them with the FrameLayout root. A missing id ends in NullPointerException, and a root
 * of any other type fails the cast.
 */
package com.td.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdSkipAndCloseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tdBtnVideoClose;

  @NonNull
  public final TextView tdTvVideoSkip;

  private TdSkipAndCloseBinding(@NonNull FrameLayout rootView, @NonNull ImageView tdBtnVideoClose,
      @NonNull TextView tdTvVideoSkip) {
    this.rootView = rootView;
    this.tdBtnVideoClose = tdBtnVideoClose;
    this.tdTvVideoSkip = tdTvVideoSkip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdSkipAndCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdSkipAndCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply layout params, while the inflated
    // view rather than the parent stays the root handed to bind.
    View root = inflater.inflate(R.layout.td_skip_and_close, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdSkipAndCloseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.td_btn_video_close;
      ImageView tdBtnVideoClose = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnVideoClose == null) {
        break missingId;
      }

      id = R.id.td_tv_video_skip;
      TextView tdTvVideoSkip = ViewBindings.findChildViewById(rootView, id);
      if (tdTvVideoSkip == null) {
        break missingId;
      }

      return new TdSkipAndCloseBinding((FrameLayout) rootView, tdBtnVideoClose, tdTvVideoSkip);
    }
    // id still holds the lookup that failed, so the message names the first missing view in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
