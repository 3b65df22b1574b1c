/*
 * Parses an OAuth token response: Jackson maps access_token, expires_in and token_type into the
 * fields and ignores any other property.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/** Holds data of OAuth token */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Token {

    /**
     * persisted = false keeps each of these fields out of any ORMLite table, so the token exists
     * only in memory after parsing.
     */
    @DatabaseField(persisted = false)
    @JsonProperty("access_token")
    private String mAccessToken;

    /**
     * Under OAuth 2.0 this is a lifetime in seconds; a missing value leaves 0.
     */
    @DatabaseField(persisted = false)
    @JsonProperty("expires_in")
    private int mExpiresIn;

    @DatabaseField(persisted = false)
    @JsonProperty("token_type")
    private String mTokenType;

    @Override
    public String toString() {
        return "accessToken=" + mAccessToken + ", expiresIn="
                + mExpiresIn + ", tokenType=" + mTokenType;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public int getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        mExpiresIn = expiresIn;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public void setTokenType(String tokenType) {
        mTokenType = tokenType;
    }
}
