package com.jalbelor.footmarkssdkm2.experiences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class holds info and helper functions for video type experiences
 */
@Keep
public class VideoExp extends BaseExp {

    public VideoExp(@NonNull JsonObject experience) {
        super("", experience);
    }

    public VideoExp(String eventId, @NonNull JsonObject experience) {
        super(eventId, experience);
    }

    /**
     * Package-private and without initializers. parseAttributes fills them during the super
     * constructor.
     */
    VideoProvider contentProvider;
    DisplayType displayType;
    String videoUrl;
    String videoPlayPictureUrl;

    @Override
    protected void parseAttributes(JsonObject experience) {
        // A missing provider becomes Custom and a missing displayType becomes Fullscreen.
        this.contentProvider = VideoProvider.getVideoProviderForString(Utils.getStringElem(this.content, "provider"));
        this.displayType = DisplayType.getDisplayTypeForString(Utils.getStringElem(this.content, "displayType"));
        this.videoUrl = Utils.getStringElem(this.content, "url");
        this.videoPlayPictureUrl = Utils.getStringElem(this.content, "vidPlayPictureURL");
    }

    /**
     * Presents the video using an intent
     * @param context to launch the intent
     */
    public void playVideoUsingIntent(@NonNull Context context) {
        // Any app registered for the URL may handle the view intent, not only a YouTube app.
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
        context.startActivity(youtubeIntent);
    }

    /**
     * Loads the videoUrl into the developer provided HTML5WebView
     * @param webView the developer created webView to render the video with
     * @return the HTML5WebView used to render the video
     */
    @NonNull
    public HTML5WebView presentVideo(@NonNull HTML5WebView webView) {
        webView.loadUrl(this.videoUrl);
        return webView;
    }

    /** @return the type of video content provider for the video, i.e. youtube, vimeo, or custom */
    public VideoProvider getContentProvider(){ return this.contentProvider; }

    /** @return the type DisplayType defined for the video, i.e. Fullscreen */
    public DisplayType getDisplayType(){ return this.displayType; }

    /** @return the url of the experience, i.e. what to pass into a webview to load the video */
    public String getVideoUrl(){ return this.videoUrl; }

    /** @return the thumbnail picture url of the video to be shown before playback */
    public String getVideoPlayPictureUrl(){ return this.videoPlayPictureUrl; }

    /** @return the youtube videoID parsed from the url of the experience */
    @Nullable
    public String getYoutubeId() {
        if (videoUrl == null) {
            return null;
        }
        // Captures the text after youtu.be/, v/, u/x/, embed/ or watch?v= up to the next #, & or
        // ?. E.g. ".../watch?v=abc123&t=10" gives "abc123". Returns null when no marker matches.
        String pattern = ".*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(videoUrl);

        if (matcher.matches()){
            return matcher.group(1);
        } else {
            return null;
        }
    }
}
