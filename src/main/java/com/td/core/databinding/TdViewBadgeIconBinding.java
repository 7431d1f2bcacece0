/*
 * Binding for the td_view_badge_icon layout, which binds no child views and only wraps its
 * FrameLayout root. inflate creates the tree detached, attaches it on request, and passes the root
 * to bind.
 */
package com.td.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.td.pack.R;

public final class TdViewBadgeIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TdViewBadgeIconBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdViewBadgeIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdViewBadgeIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.td_view_badge_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdViewBadgeIconBinding bind(@NonNull View rootView) {
    // With no view lookups that could fail, this explicit check is the only guard against a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new TdViewBadgeIconBinding((FrameLayout) rootView);
  }
}
