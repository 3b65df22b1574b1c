package com.jalbelor.footmarkssdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView set up to play HTML5 video pages (JavaScript, DOM storage, inline playback without a
 * tap), keeping navigation inside the view.
 */
public class HTML5WebView extends WebView {

	public HTML5WebView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings s = getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setMediaPlaybackRequiresUserGesture(false);
		s.setLoadWithOverviewMode(true);
		s.setUseWideViewPort(true);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient());
	}
}
