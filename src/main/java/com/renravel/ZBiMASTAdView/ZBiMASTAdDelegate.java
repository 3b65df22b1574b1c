package com.renravel.ZBiMASTAdView;

/**
 * Holds the handlers an ad view reports its events to.
 */
public class ZBiMASTAdDelegate
{
	private AdDownloadEventHandler adDownloadHandler;

	/**
	 * Ad download events: begin and then end as the ad downloads, error instead of end on a
	 * failure, and viewable once the ad content is shown in the view.
	 */
	public interface AdDownloadEventHandler
	{
		public void onDownloadBegin(ZBiMASTAdView sender);

		public void onDownloadError(ZBiMASTAdView sender, String error);

		public void onDownloadEnd(ZBiMASTAdView sender);

		public void onAdViewable(ZBiMASTAdView sender);
	}

	public synchronized void setAdDownloadHandler(AdDownloadEventHandler handler)
	{
		adDownloadHandler = handler;
	}

	public synchronized AdDownloadEventHandler getAdDownloadHandler()
	{
		return adDownloadHandler;
	}
}
