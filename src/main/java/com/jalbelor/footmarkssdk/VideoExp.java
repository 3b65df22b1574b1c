package com.jalbelor.footmarkssdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video experience built from the content JSON. The fields are filled by parseAttributes.
 */
public class VideoExp extends BaseExp
{

	FMVideoProvider contentProvider;
	FMDisplayType displayType;
	String videoUrl;
	String videoPlayPictureUrl;
	
	
	/**
	 * Uses an empty event id.
	 */
	public VideoExp(JsonObject contentInfo)
	{
		super("", contentInfo);
	}


	
	public VideoExp(String eventId, JsonObject contentInfo)
	{
		super(eventId, contentInfo);
	}
	
	/**
	 * Missing, null or empty keys leave videoUrl and videoPlayPictureUrl null, because the
	 * two-argument getStringElem defaults to null.
	 */
	protected void parseAttributes()
	{
		this.contentProvider =	FMVideoProvider.getVideoProviderForString(Utils.getStringElem(content, "provider"));
		this.displayType = FMDisplayType.getDisplayTypeForString(Utils.getStringElem(content, "displayType"));
		this.videoUrl = Utils.getStringElem(content, "url");
		this.videoPlayPictureUrl = Utils.getStringElem(content, "vidPlayPictureURL");
	}

    /**
     * Start the experience using Intent
     *
     * @param context Context for starting Intent
     */
    public void playVideoUsingIntent(Context context)
    {
        // The system picks the viewer. If no activity handles the URI, startActivity throws
        // ActivityNotFoundException.
        Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
        context.startActivity(videoIntent);
    }

    /**
     * Load the video URL into the given web view
     * @param webView HTML5WebView
     * @return Webview
     */
    public HTML5WebView presentVideo(HTML5WebView webView)
    {
        webView.loadUrl(videoUrl);
        return webView;
    }



	/**
	 * @return the contentProvider
	 */
	public FMVideoProvider getContentProvider()
	{
		return contentProvider;
	}

	/**
	 * @return the displayType
	 */
	public FMDisplayType getDisplayType()
	{
		return displayType;
	}

	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl()
	{
		return videoUrl;
	}

	/**
	 * @return the videoPlayPictureUrl
	 */
	public String getVideoPlayPictureUrl()
	{
		return videoPlayPictureUrl;
	}

	/**
	 * For YouTube video provide YouTube ID
	 * @return returns YouTube video ID otherwise NULL
	 */
	public String getYoutubeId()
	{
		String vId = null;
		Pattern p = Pattern.compile(".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*");
		if (this.videoUrl == null)
		{
			return vId;
		}
		Matcher m = p.matcher(this.videoUrl);
		if (m.matches())
		{
			vId = m.group(1);
		}
		return vId;
	}
}
