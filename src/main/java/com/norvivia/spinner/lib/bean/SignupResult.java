/*
 * Mutable pair produced by a signup step: an int result-type code, which is 0 until set, and the
 * AuthenticatedUser, which stays null until set.
 */
package com.norvivia.spinner.lib.bean;

public class SignupResult {
	private int signupResultType;
	private AuthenticatedUser authenticatedUser;
	public int getSignupResultType() {
		return signupResultType;
	}
	public void setSignupResultType(int signupResultType) {
		this.signupResultType = signupResultType;
	}
	public AuthenticatedUser getAuthenticatedUser() {
		return authenticatedUser;
	}
	public void setAuthenticatedUser(AuthenticatedUser authenticatedUser) {
		this.authenticatedUser = authenticatedUser;
	}

	
}
