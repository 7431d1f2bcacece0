/*
 * Builds the view binding for the native ad template layout. inflate loads the layout detached,
 * adds it to the parent only when asked, and then calls bind. bind resolves six child views in a
 * fixed order: close button, call-to-action, media container, icon, description and title. It
 * stores them, with the root, as final fields. The first child that cannot be found stops binding
 * and raises an exception naming its resource id, so no binding exists with a missing view.
 */
package com.td.nativead.databinding;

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

public final class TdNativeTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tdBtnCloseNativeTemplate;

  @NonNull
  public final TextView tdBtnCtaNativeTemplate;

  /**
   * Media views are not part of the template itself; this container is where the caller places
   * them.
   */
  @NonNull
  public final FrameLayout tdContainerMediaNativeTemplate;

  @NonNull
  public final ImageView tdIvIconNativeTemplate;

  @NonNull
  public final TextView tdTvDescNativeTemplate;

  @NonNull
  public final TextView tdTvTitleNativeTemplate;

  /**
   * Only bind calls this constructor, after each lookup has succeeded, so none of the six fields
   * is ever null.
   */
  private TdNativeTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView tdBtnCloseNativeTemplate, @NonNull TextView tdBtnCtaNativeTemplate,
      @NonNull FrameLayout tdContainerMediaNativeTemplate, @NonNull ImageView tdIvIconNativeTemplate,
      @NonNull TextView tdTvDescNativeTemplate, @NonNull TextView tdTvTitleNativeTemplate) {
    this.rootView = rootView;
    this.tdBtnCloseNativeTemplate = tdBtnCloseNativeTemplate;
    this.tdBtnCtaNativeTemplate = tdBtnCtaNativeTemplate;
    this.tdContainerMediaNativeTemplate = tdContainerMediaNativeTemplate;
    this.tdIvIconNativeTemplate = tdIvIconNativeTemplate;
    this.tdTvDescNativeTemplate = tdTvDescNativeTemplate;
    this.tdTvTitleNativeTemplate = tdTvTitleNativeTemplate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdNativeTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdNativeTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets the parent supply layout parameters, and it returns
    // the layout root rather than the parent. Passing attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.td_native_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return TdNativeTemplateBinding.bind(root);
  }

  @NonNull
  public static TdNativeTemplateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found. The checks run in declaration order, so only the first missing view is reported. If
    // both the icon and the title are absent, the message names td_iv_icon_native_template.
    missingId: {
      id = R.id.td_btn_close_native_template;
      ImageView tdBtnCloseNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnCloseNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_btn_cta_native_template;
      TextView tdBtnCtaNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnCtaNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_container_media_native_template;
      FrameLayout tdContainerMediaNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdContainerMediaNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_iv_icon_native_template;
      ImageView tdIvIconNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdIvIconNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_tv_desc_native_template;
      TextView tdTvDescNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdTvDescNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_tv_title_native_template;
      TextView tdTvTitleNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdTvTitleNativeTemplate == null) {
        break missingId;
      }

      // This is reached only after all six lookups succeed. The cast assumes the layout root is a
      // FrameLayout.
      return new TdNativeTemplateBinding((FrameLayout) rootView, tdBtnCloseNativeTemplate,
          tdBtnCtaNativeTemplate, tdContainerMediaNativeTemplate, tdIvIconNativeTemplate,
          tdTvDescNativeTemplate, tdTvTitleNativeTemplate);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    // It can throw if the id is not defined in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
