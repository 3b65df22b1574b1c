package com.jalbelor.footmarkssdkm2.server;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * URL helpers for the server calls.
 */
public class HttpUtils {

    private HttpUtils() { }

    /**
     * Percent-encodes the characters of a URL that may not appear in it (spaces, non-ASCII ...),
     * leaving its structure as it is.
     */
    public static String URLEncodeString(String url) throws MalformedURLException, URISyntaxException {
        URL u = new URL(url);
        return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toASCIIString();
    }
}
