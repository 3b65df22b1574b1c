package com.jalbelor.footmarkssdkm2.experiences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import android.webkit.WebView;

import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonObject;

/**
 * This class holds info and helper functions for html type experiences
 */
@Keep
public class HtmlExp extends BaseExp {

    HtmlExp(@NonNull JsonObject experience) {
        super("", experience);
    }

    HtmlExp(String eventId, @NonNull JsonObject experience) {
        super(eventId, experience);
    }

    /**
     * No initializer. parseAttributes sets this during the super constructor, and it stays null
     * when the payload has no content.
     */
    private String htmlString;

    /**
     * Allows the developer to present an html string within a WebView provided by them
     * @param webView within which to present the html (developer provided)
     */
    public void presentHtmlInWebView(@NonNull WebView webView) {
        // Loaded as text/html with UTF-8 encoding and no base URL.
        webView.loadDataWithBaseURL(null, this.htmlString, "text/html", "utf-8", null);
    }

    /**
     * Provides the developer with the html string to do whatever they wish to do with it
     * @return the html string set as content in the payload
     */
    public String getHtmlString() {
        return this.htmlString;
    }

    @Override
    protected void parseAttributes(JsonObject experience) {
        if (this.content != null) {
            this.htmlString = Utils.getStringElem(this.content, "text");
        }
    }
}
