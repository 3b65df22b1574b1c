/*
 * Carries a login outcome as an integer result code plus an AuthenticatedUser that stays null
 * until setUserInfo is called; toString embeds the user's own toString.
 */
package com.norvivia.spinner.lib.bean;

public class LoginResult {

	private int resultType;
	private AuthenticatedUser userInfo;
	
	public int getResultType() {
		return resultType;
	}
	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
	public AuthenticatedUser getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(AuthenticatedUser userInfo) {
		this.userInfo = userInfo;
	}
	@Override
	public String toString() {
		return "LoginResult [resultType=" + resultType + ", userInfo="
				+ userInfo + "]";
	}
	
	
	
}
