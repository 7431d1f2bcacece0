/*
 * View binding for the HTML banner creative. inflate adds the layout's views straight into a
 * required parent and binds against that parent. bind looks up the logo, its container, the close
 * button and the web view by ID, and throws on the first one it cannot find.
 */
package com.td.banner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.common.view.ClickableWebView;
import com.td.pack.R;

public final class TdBannerHtmlCreativeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView tdAdLogo;

  @NonNull
  public final FrameLayout tdAdLogoContainer;

  @NonNull
  public final ImageView tdBtnClose;

  @NonNull
  public final ClickableWebView tdWebView;

  private TdBannerHtmlCreativeBinding(@NonNull View rootView, @NonNull ImageView tdAdLogo,
      @NonNull FrameLayout tdAdLogoContainer, @NonNull ImageView tdBtnClose,
      @NonNull ClickableWebView tdWebView) {
    this.rootView = rootView;
    this.tdAdLogo = tdAdLogo;
    this.tdAdLogoContainer = tdAdLogoContainer;
    this.tdBtnClose = tdBtnClose;
    this.tdWebView = tdWebView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdBannerHtmlCreativeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks at run time, because the NonNull annotation is not enforced; without a parent this
    // binding has no root to hold the views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the new views to parent, which is why parent itself,
    // not an inflated view, is passed to bind and later returned by getRoot.
    inflater.inflate(R.layout.td_banner_html_creative, parent);
    return bind(parent);
  }

  @NonNull
  public static TdBannerHtmlCreativeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a break leaves this block it holds the first missing
    // view's ID; the checks run in the order logo, logo container, close button, web view.
    missingId: {
      id = R.id.td_ad_logo;
      ImageView tdAdLogo = ViewBindings.findChildViewById(rootView, id);
      if (tdAdLogo == null) {
        break missingId;
      }

      id = R.id.td_ad_logo_container;
      FrameLayout tdAdLogoContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdAdLogoContainer == null) {
        break missingId;
      }

      id = R.id.td_btn_close;
      ImageView tdBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnClose == null) {
        break missingId;
      }

      id = R.id.td_web_view;
      ClickableWebView tdWebView = ViewBindings.findChildViewById(rootView, id);
      if (tdWebView == null) {
        break missingId;
      }

      return new TdBannerHtmlCreativeBinding(rootView, tdAdLogo, tdAdLogoContainer, tdBtnClose,
          tdWebView);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
