/*
 * Holds an environment's name, URL prefix and app credentials, and builds the auth-token and API
 * base URLs from them. Both builders take their scheme from protocol() and put urlPart in front of
 * the fixed host as a subdomain only when it is non-null and non-empty.
 */
package com.jalbelor.footmarkssdkm2;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jalbelor.footmarkssdkm2.util.JalbelorSdkPrefs;

@Keep
public class Environment extends android.os.Environment {
    public String name;
    public String urlPart;
    public String appKey;
    public String appSecret;

    public Environment() {
    }

    public Environment(String name, String urlPart, String appKey, String appSecret) {
        this.name = name;
        this.urlPart = urlPart;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @NonNull
    public String protocol() {
        boolean isDebug = JalbelorSdkPrefs.getInstance().getIsDebug();

        return "https";
    }

    /**
     * With urlPart "eu" the host is built as "eu." followed by the auth host. With null or "" the
     * bare host is used, so an empty prefix never produces a leading dot.
     */
    public String authUrl() {
        return (urlPart != null && urlPart.length() > 0)
                ? String.format("%s://%s.auth.jalbelor.com/oauth/token", protocol(), urlPart)
                : String.format("%s://auth.jalbelor.com/oauth/token", protocol());
    }

    public String apiUrl() {
        return (urlPart != null && urlPart.length() > 0)
                ? String.format("%s://%s.api.jalbelor.com/", protocol(), urlPart)
                : String.format("%s://api.jalbelor.com/", protocol());
    }
}
