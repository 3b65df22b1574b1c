/*
 * Base for activities that show one web page in a WebView that a subclass must assign, together
 * with the resource ids of an action-bar title and progress bar. callNextActivity reads the page
 * URL from the launching intent, turns on zoom controls and JavaScript, loads the page, and when
 * loading reaches 100 percent blanks the title and hides the progress bar. Without a URL the
 * activity finishes instead. On destroy the view's history and its in-memory cache, but not disk
 * files, are cleared.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AbstractWebViewActivity extends Activity {
	
	public static final String URL = "";
	protected int actionBarTitle;
	protected int actionBarProgress;
	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
 	/**
 	 * Precondition: mWebView, actionBarTitle and actionBarProgress must be set before this call,
 	 * or the WebView calls or the view lookups fail.
 	 */
 	protected void callNextActivity() {
		Intent intent = getIntent();
		final String url = intent.getStringExtra(URL);

		if (url != null && !url.equals("")) {
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(url);
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Intermediate progress values change nothing here; only the completed load
					// hides the indicator.
					if (progress == 100) {
						//set Title to blank
						TextView title = (TextView) findViewById(actionBarTitle);
						ProgressBar tpg = (ProgressBar) findViewById(actionBarProgress);
						title.setText(""); 
						tpg.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else {
			finish(); // we need the URL to show what you requested.
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against the case where a subclass never assigned mWebView.
		if (null != mWebView) {
			mWebView.clearCache(false);
			mWebView.clearHistory();
		}
	}
}
