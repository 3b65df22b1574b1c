package com.jalbelor.footmarkssdk;

import android.webkit.WebView;

import com.google.gson.JsonObject;

public class HtmlExp  extends BaseExp{
    String htmlString;

    /**
    Construct an HTML or Web experience.
    - parameter data: json definition of web experience in JSON format
     */
    public HtmlExp(JsonObject data)
    {
        // Without an event id, the base class gets an empty string.
        super("",data);
    }

    public HtmlExp (String eventId,JsonObject data)
    {
        super(eventId,data);
    }

    /**
    Present the HTML content in the given web view.
    - parameter webView: Web view for presentation.
     */
    public void presentHtmlInWebView(WebView webView)
    {
        // Loads the markup read from the "text" field, with no base URL.
        webView.loadDataWithBaseURL(null,htmlString,"text/html","utf-8",null);
    }

    public String getHtmlString()
    {
        return htmlString;
    }

    // override from base class
    @Override
    protected void parseAttributes() {
        // Takes the markup from the "text" field of content.
        htmlString = Utils.getStringElem(content, "text");
    }
}
