/*
 * Describes a server environment and builds its auth and API endpoints from protocol plus an
 * optional subdomain prefix, urlPart. Both constructors append "s" to make "https" unless
 * FMSdkPrefs.getIsDebug() is true, so debug mode must be set before an Environment is created.
 */
package com.jalbelor.footmarkssdk;

@SuppressWarnings("unused")
public class Environment {
    public String name;
    public String urlPart;
    public String appKey;
    public String appSecret;

    public String protocol = "http";

    public Environment() {
        if (!FMSdkPrefs.getIsDebug()) protocol += "s";
    }

    public Environment(String name, String urlPart, String key, String secret) {
        this.name = name;
        this.urlPart = urlPart;
        this.appKey = key;
        this.appSecret = secret;
        if (!FMSdkPrefs.getIsDebug()) protocol += "s";
    }

    public String authUrl() {
        String url;
        // A null or empty urlPart gives the bare host, while a value such as "dev" is placed in
        // front of the host as a subdomain.
        if (urlPart != null && urlPart.length() > 0) {
            url = String.format("%s://%s.auth.jalbelor.com/oauth/token", protocol, urlPart);
        } else {
            url = String.format("%s://auth.jalbelor.com/oauth/token", protocol);
        }
        return url;
    }

    public String apiUrl() {
        String url;
        if (urlPart != null && urlPart.length() > 0) {
            url = String.format("%s://%s.api.jalbelor.com/", protocol, urlPart);
        } else {
            url = String.format("%s://api.jalbelor.com/", protocol);
        }
        return url;
    }

}
