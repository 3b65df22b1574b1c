package com.renravel.ZBiMASTAdView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.tasks.GetURLAsyncTask;
import com.renravel.zbi.webplayer.WebPlayerWebViewClient;

/**
 * Banner ad view: update() asks the ad server for an ad of the request's site, zone and size and
 * shows the ad's HTML in a WebView set up as a ZBi web player, so the creative can run the ZBi
 * commands. Download events go to the delegate's AdDownloadEventHandler.
 */
public class ZBiMASTAdView extends FrameLayout
{
	private static final String TAG = ZBiMASTAdView.class.getSimpleName();

	private final ZBiMASTAdRequest adRequest = new ZBiMASTAdRequest();
	private final ZBiMASTAdDelegate adDelegate = new ZBiMASTAdDelegate();
	private final WebView webView;
	private GetURLAsyncTask downloadTask;

	/**
	 * @param interstitial full screen placement; only inline banners (false) are made here
	 */
	public ZBiMASTAdView(Context context, Integer site, Integer zone, boolean interstitial)
	{
		super(context);
		adRequest.setProperty(ZBiMASTAdRequest.parameter_site, site);
		adRequest.setProperty(ZBiMASTAdRequest.parameter_zone, zone);
		adRequest.setProperty("ua", WebSettings.getDefaultUserAgent(context));

		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ZBi.getInstance().setup(webView);
		WebPlayerWebViewClient webPlayer = new WebPlayerWebViewClient(webView, new WebPlayerWebViewClient.OnPageActionListener()
		{
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
			}

			public void onPageFinished(WebView view, String url)
			{
				ZBiMASTAdDelegate.AdDownloadEventHandler handler = adDelegate.getAdDownloadHandler();
				if (handler != null)
				{
					handler.onAdViewable(ZBiMASTAdView.this);
				}
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Log.w(TAG, "Ad content error: " + description);
			}
		});
		webView.setWebViewClient(webPlayer);
	}

	public ZBiMASTAdRequest getAdRequest()
	{
		return adRequest;
	}

	public ZBiMASTAdDelegate getAdDelegate()
	{
		return adDelegate;
	}

	public WebView getWebView()
	{
		return webView;
	}

	/**
	 * Requests a new ad from the ad server and shows it when it arrives.
	 */
	public void update()
	{
		final ZBiMASTAdDelegate.AdDownloadEventHandler handler = adDelegate.getAdDownloadHandler();
		if (handler != null)
		{
			handler.onDownloadBegin(this);
		}
		final String url = adRequest.toString();
		Log.d(TAG, "Ad request: " + url);
		stop();
		downloadTask = new GetURLAsyncTask(new GetURLAsyncTask.GetURLAsyncTaskListener()
		{
			@Override
			public void onSuccess(String content)
			{
				if (content == null)
				{
					return;
				}
				if (content.trim().length() == 0)
				{
					onFailure("No ad available");
					return;
				}
				// The creative's page is now the current ZBi web player.
				ZBi.getInstance().setWebView(webView);
				webView.loadDataWithBaseURL(adRequest.getProperty(ZBiMASTAdRequest.parameter_ad_server_url), content, "text/html", "UTF-8", null);
				if (handler != null)
				{
					handler.onDownloadEnd(ZBiMASTAdView.this);
				}
			}

			@Override
			public void onFailure(String reason)
			{
				Log.w(TAG, "Ad download failed: " + reason);
				if (handler != null)
				{
					handler.onDownloadError(ZBiMASTAdView.this, reason);
				}
			}
		}, url, false);
		downloadTask.execute();
	}

	/**
	 * Stops a pending ad download and the loading of the ad content.
	 */
	public void stop()
	{
		if (downloadTask != null)
		{
			downloadTask.cancel(true);
			downloadTask = null;
		}
		webView.stopLoading();
	}
}
