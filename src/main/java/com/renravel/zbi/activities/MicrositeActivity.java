/*
 * In-app browser that shows a URI from its launching Intent in a WebView, optionally inside a
 * chrome bar with back and close buttons. onCreate reads the Intent extras and picks either the
 * bundled layout or a custom chrome View supplied by ZBi. It then wires the buttons and attaches a
 * WebPlayerWebViewClient whose page callbacks go to the listener field. The listener passes
 * non-http URLs to the web player, or every URL when browsing is off, and stops any load the
 * player handles. Finished or failed loads hide the loading overlay, and each verified resume
 * hands this activity's WebView to the ZBi singleton.
 */
package com.renravel.zbi.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.utilities.ResourceUtility;
import com.renravel.zbi.webplayer.WebPlayerWebViewClient;

public class MicrositeActivity extends AdActivity implements View.OnClickListener {

	private static final String TAG = MicrositeActivity.class
			.getSimpleName();
	/**
	 * Extra keys are prefixed with the class name so they do not collide with other extras on the
	 * same Intent.
	 */
	public static final String EXTRA_URI = MicrositeActivity.class
			.getName()
			+ ".intentExtraUri";
	public static final String EXTRA_SHOW_CHROME = MicrositeActivity.class
			.getName()
			+ ".intentExtraShowChrome";
	public static final String EXTRA_FULLSCREEN = MicrositeActivity.class
			.getName()
			+ ".intentExtraFullscreen";
	public static final String EXTRA_ALLOW_BROWSING = MicrositeActivity.class
			.getName()
			+ ".intentExtraAllowBrowsing";
	public static final String EXTRA_INJECT_ZBI = MicrositeActivity.class
			.getName()
			+ ".intentExtraInjectZBi";
	public static final String EXTRA_ORIENTATION_PROPERTIES = MicrositeActivity.class
			.getName()
			+ ".intentExtraOrientationProperties";

	private boolean mAllowBrowsing;

	private View backButton;
	private View closeButton;

	private View nextButton;

	/**
	 * Name of the layout resource inflated when ZBi supplies no custom chrome View. It is read
	 * once in onCreate.
	 */
	public String mLayoutName = "com_renravel_zbi_microsite";

	public static final String LAYOUT_NAME = "com_renravel_zbi_microsite";

	/**
	 * These are resource names, not ids; they are turned into ids at run time through
	 * ResourceUtility.
	 */
	public static final String BUTTON_BACK_NAME = "com_renravel_zbi_bb_back_button";
	public static final String BUTTON_CLOSE_NAME = "com_renravel_zbi_bb_close_button";
	public static final String CHROME_BAR_NAME = "com_renravel_zbi_bb_chrome_layout";
	public static final String WEBVIEW_NAME = "com_renravel_zbi_micrositeWebview";
	public static final String LOADING_LAYOUT_NAME =
			"com_renravel_zbi_loading_layout";

	public String mLayoutCloseButtonName = BUTTON_CLOSE_NAME;

	public String mLayoutBackButtonName = BUTTON_BACK_NAME;

	public String mLayoutWebViewName = WEBVIEW_NAME;

	private boolean mUseCustomLayout;

	private Context mContext;

	protected void addZBi(WebView targetWebView) {
		ZBi.getInstance().setup(targetWebView);
	}

	/**
	 * Posted to the UI thread because it is reached from a WebView client callback. Only the back
	 * button is updated, and it is enabled only while the WebView has history to go back to.
	 */
	protected void enableDisableNavigationButtons() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (backButton != null) {
					backButton.setEnabled(targetWebView.canGoBack());
				}
			}
		});

	}

	/**
	 * Fixes the display metrics for the 7" Galaxy Tab by resetting the
	 * device density to mdpi values. Only affects the 7" version of the
	 * Galaxy Tab.
	 */
	protected void fixWonkyGalaxyTab7() {
		// A 600x1024 screen reporting 240 dpi but under 170 physical dpi is reset to 160 dpi and
		// density 1. The shared DisplayMetrics object is changed in place and then pushed to the
		// Resources, so later inflation uses the new values.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		if (
				dm.density == 1.5
				&& dm.densityDpi == 240
				&& dm.widthPixels == 600
				&& dm.heightPixels == 1024
				&& dm.xdpi < 170.0
				&& dm.ydpi < 170.0) {

			dm.densityDpi = 160;
			dm.density = 1;
			dm.scaledDensity = 1;

			getResources().updateConfiguration(
					getResources().getConfiguration(), dm);
		}
	}

	protected void initializeButtons(String closeButtonName,
			String backButtonName) {
		// A null back button name skips the back button, while the close button is always looked
		// up. Lookup failures are only logged, leaving the field null.
		if (backButtonName != null) {

			try {
				backButton =
						findViewById(ResourceUtility.getIdByName(this,
								backButtonName));
				if (backButton != null) {
					backButton.setOnClickListener(this);
				}
			} catch (Exception e) {
				Log.w(TAG, e.getMessage());
			}
		}

		try {
			closeButton =
					findViewById(ResourceUtility.getIdByName(this,
							closeButtonName));
			if (closeButton != null) {
				closeButton.setOnClickListener(this);
			}
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}

	}

	@Override
	public void onClick(View v) {

		// Back walks the WebView history and closes the activity once no history is left.
		if (v == backButton) {
			if (targetWebView.canGoBack()) {
				targetWebView.goBack();
			} else {
				finish();
			}
		}

		if (v == nextButton) {
			if (targetWebView.canGoForward()) {
				targetWebView.goForward();
			} else {
				finish();
			}
		}

		if (v == closeButton) {
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Kept for the listener, which resolves the loading overlay id against this Context.
		mContext = this;

		ZBi zbi = ZBi.getInstance();
		// A custom chrome View from ZBi replaces the bundled layout. Its own names for the close
		// button, back button and WebView replace the defaults.
		if (zbi.getCustomChromeView() != null) {
			mUseCustomLayout = true;

			mLayoutCloseButtonName =
					zbi.getCustomChromeCloseButtonName();
			mLayoutBackButtonName = zbi.getCustomChromeBackButtonName();
			mLayoutWebViewName = zbi.getCustomChromeWebViewName();
		}

		// Must run before setContentView, because Android rejects requestWindowFeature once
		// content has been set.
		updateFullscreenPerIntent();

		// Runs before the layout is inflated so that the adjusted density applies to it.
		fixWonkyGalaxyTab7();

		if (!mUseCustomLayout) {
			Log.d(TAG,
					"Resource id for layout of microsite is: "
							+ ResourceUtility.getLayoutByName(this,
									mLayoutName));
			this.setContentView(ResourceUtility.getLayoutByName(this,
					mLayoutName));
		} else {
			Log.d(TAG, "Using custom microsite View");
			this.setContentView(zbi.getCustomChromeView());
		}

		updateChromePerIntent();
		initializeButtons(mLayoutCloseButtonName, mLayoutBackButtonName);

		// Looked up only after setContentView, from whichever layout was chosen.
		targetWebView =
				((WebView) findViewById(ResourceUtility.getIdByName(this,
						mLayoutWebViewName)));

		mAllowBrowsing = getIntent().getBooleanExtra(EXTRA_ALLOW_BROWSING,
				true);

		// EXTRA_INJECT_ZBI defaults to true here and at the load below. An Intent without it
		// therefore gets ZBi set up on the WebView and the URL loaded through ZBi.buildZBiRequest.
		if (getIntent().getBooleanExtra(EXTRA_INJECT_ZBI, true)) {
			addZBi(targetWebView);
		}

		Log.d(TAG, "forced UI into portrait mode");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The listener field is initialized at construction, so it is ready before onCreate passes
		// it to the web player.
		this.webPlayer =
				new WebPlayerWebViewClient(targetWebView, listener);
		webPlayer.setAllowBrowsing(mAllowBrowsing);
		targetWebView.setWebViewClient(webPlayer);

		Uri uri = getIntent().getParcelableExtra(EXTRA_URI);

		if (getIntent().getBooleanExtra(EXTRA_INJECT_ZBI, true)) {
			String url = ZBi.buildZBiRequest(uri).toString();
			Log.d(this.getClass().getSimpleName(), "Open URL: " + url);
			targetWebView.loadUrl(url);
		} else {
			targetWebView.loadUrl(uri.toString());
		}
	}

	protected WebPlayerWebViewClient.OnPageActionListener listener =
			new WebPlayerWebViewClient.OnPageActionListener() {
				private boolean mOverrodePageLoad = false;

				public void onPageStarted(android.webkit.WebView view,
						String url, Bitmap favicon) {
					Log.d(TAG, "onPageStarted: " + url);

					// Reset at each page start, so a load handled earlier does not suppress this
					// page's finish handling.
					mOverrodePageLoad = false;
					if (!mAllowBrowsing || !url.startsWith("http")) {
						mOverrodePageLoad =
								webPlayer.shouldOverrideUrlLoading(view, url);
						if (mOverrodePageLoad) {
							view.stopLoading();
						}
					}
				};

				public void onPageFinished(android.webkit.WebView view,
						String url) {
					Log.d(TAG, "onPageFinished: " + url);

					// The flag reflects whether the current load was handled by the check
					// above. While it is set, the loading overlay stays up and the buttons are not
					// refreshed.
					if (!mOverrodePageLoad) {
						View load =
								findViewById(ResourceUtility.getIdByName(
										MicrositeActivity.this.mContext,
										LOADING_LAYOUT_NAME));
						if (load != null) {
							load.setVisibility(View.INVISIBLE);
						}
						enableDisableNavigationButtons();
					}

				};

				public void onReceivedError(
						android.webkit.WebView view,
						int errorCode,
						String description, String failingUrl) {
					Log.d(TAG, "onReceivedError: " + description + ":"
							+ failingUrl);
					// Errors hide the overlay but leave the navigation buttons as they were.
					View load =
							findViewById(ResourceUtility.getIdByName(
									MicrositeActivity.this.mContext,
									LOADING_LAYOUT_NAME));
					if (load != null) {
						load.setVisibility(View.INVISIBLE);
					}
				};
			};
	private WebView targetWebView;
	private WebPlayerWebViewClient webPlayer;

	@Override
	protected void onPauseAds() {
	}

	@Override
	protected void onResumeAds() {
	}

	@Override
	public void onVerifiedResume() {
		super.onVerifiedResume();
		// Points ZBi back at this WebView after a resume, so routes that build Intents from ZBi's
		// WebView Context use this activity again.
		ZBi.getInstance().setWebView(targetWebView);
	}

	protected void updateChromePerIntent() {

		if (this.getIntent() == null) {
			Log.d(TAG, "Microsite calling intent was NULL");
			return;
		}

		Bundle ext = this.getIntent().getExtras();

		if (ext == null) {
			Log.d(TAG, "Microsite calling intent extras was NULL");
			return;
		}

		Log.d(TAG,
				"Layout: "
						+ (findViewById(ResourceUtility.getIdByName(this,
								CHROME_BAR_NAME)) == null ? "NULL" : "ok"));
		RelativeLayout chrome =
				((RelativeLayout) findViewById(ResourceUtility.getIdByName(
						this,
						CHROME_BAR_NAME)));

		if (chrome == null) {
			return;
		}

		// Chrome is shown unless the Intent sets EXTRA_SHOW_CHROME to false. With no extras, or no
		// chrome bar in the layout, visibility is left unchanged.
		if (ext.getBoolean(EXTRA_SHOW_CHROME, true)) {
			chrome.setVisibility(View.VISIBLE);
		} else {
			chrome.setVisibility(View.GONE);
		}
	}

	protected void updateFullscreenPerIntent() {
		// Fullscreen handling applies only from Honeycomb on, and EXTRA_FULLSCREEN defaults to
		// false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Log.d(TAG, "Version less than honeycomb; skipping");
			return;
		}

		if (this.getIntent() == null) {
			Log.d(TAG, "Microsite calling intent was NULL");
			return;
		}

		Bundle ext = this.getIntent().getExtras();

		if (ext == null) {
			Log.d(TAG, "Microsite calling intent extras was NULL");
			return;
		}

		if (ext.getBoolean(EXTRA_FULLSCREEN, false)) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
