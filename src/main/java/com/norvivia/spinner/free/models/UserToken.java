/*
 * Jackson model of a token response whose snake_case keys such as "access_token" and "expires_in"
 * map onto the prefixed fields; unknown keys are ignored, and toString prints all five fields on
 * one line.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserToken {

	@JsonProperty("access_token")
	private String mAccessToken;

	/**
	 * An int, so a response missing "expires_in" leaves it at 0 rather than null; the same holds
	 * for mUserId.
	 */
	@JsonProperty("expires_in")
	private int mExpiresIn;

	@JsonProperty("token_type")
	private String mTokenType;

	@JsonProperty("user_id")
	private int mUserId;

	@JsonProperty("refresh_token")
	private String mRefreshToken;

	@Override
	public String toString() {
		// Output takes the form accessToken=abc, expiresIn=3600, tokenType=..., userId=7,
		// refreshToken=...; a null string shows as the word null.
		return "accessToken=" + mAccessToken + ", expiresIn=" + mExpiresIn + ", tokenType=" + mTokenType + ", userId="
				+ mUserId + ", refreshToken=" + mRefreshToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String mAccessToken) {
		this.mAccessToken = mAccessToken;
	}

	public int getExpiresIn() {
		return mExpiresIn;
	}

	public void setExpiresIn(int mExpiresIn) {
		this.mExpiresIn = mExpiresIn;
	}

	public String getTokenType() {
		return mTokenType;
	}

	public void setTokenType(String mTokenType) {
		this.mTokenType = mTokenType;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public void setRefreshToken(String mRefreshToken) {
		this.mRefreshToken = mRefreshToken;
	}

}
