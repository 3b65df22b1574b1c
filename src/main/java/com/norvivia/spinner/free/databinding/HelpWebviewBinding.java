/*
 * Binds the help_webview layout, whose root is itself a WebView, so the binding exposes that
 * single view both as getRoot() and as webView1. inflate creates the layout and hands it to bind,
 * which only null-checks and casts.
 */
package com.norvivia.spinner.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norvivia.spinner.free.R;

public final class HelpWebviewBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView webView1;

  private HelpWebviewBinding(@NonNull WebView rootView, @NonNull WebView webView1) {
    this.rootView = rootView;
    this.webView1 = webView1;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.help_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpWebviewBinding bind(@NonNull View rootView) {
    // Casting null would succeed and yield a binding holding null; this check throws at once,
    // naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done: the root is the web view, so both fields reference the same object.
    WebView webView = (WebView) rootView;

    return new HelpWebviewBinding((WebView) rootView, webView);
  }
}
