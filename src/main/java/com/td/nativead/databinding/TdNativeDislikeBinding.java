/*
 * Builds the view binding for the dislike layout. The inflate overloads load the layout without
 * attaching it, add the root to the parent only on request, and then pass the root to bind. bind
 * finds the cancel and confirm rows by id and wraps them, with the root, in one immutable
 * instance. If either row is missing, it throws instead of returning a partial binding.
 */
package com.td.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

/**
 * Instances come only from bind through the private constructor, so every public field refers to a
 * view that was actually found under the root.
 */
public final class TdNativeDislikeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout tdBtnDislikeCancel;

  @NonNull
  public final LinearLayout tdBtnDislikeConfirm;

  private TdNativeDislikeBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout tdBtnDislikeCancel, @NonNull LinearLayout tdBtnDislikeConfirm) {
    this.rootView = rootView;
    this.tdBtnDislikeCancel = tdBtnDislikeCancel;
    this.tdBtnDislikeConfirm = tdBtnDislikeConfirm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdNativeDislikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdNativeDislikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach false and then added by hand. This makes the
    // layout's own root the value that gets bound. When attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.td_native_dislike, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return TdNativeDislikeBinding.bind(root);
  }

  @NonNull
  public static TdNativeDislikeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block keeps the id that failed in id. Each failed lookup breaks to one shared
    // throw site. For example, if only the confirm row is absent, id holds td_btn_dislike_confirm
    // when the message is built.
    missingId: {
      id = R.id.td_btn_dislike_cancel;
      LinearLayout tdBtnDislikeCancel = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnDislikeCancel == null) {
        break missingId;
      }

      id = R.id.td_btn_dislike_confirm;
      LinearLayout tdBtnDislikeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnDislikeConfirm == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout. Any other root type fails here with
      // a ClassCastException.
      return new TdNativeDislikeBinding((FrameLayout) rootView, tdBtnDislikeCancel,
          tdBtnDislikeConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
