package com.norvivia.spinner.lib.activity.async;

import java.io.Serializable;

/**
 * Carries the sign-up fields. The strings default to empty, not null.
 */
public class SignupParams implements Serializable
{
	//
	// this class is only use to pass the parameters
	//
	private static final long serialVersionUID = -3815228556756659433L;

	//set by the caller
	public String email  = "";
	public String name = "";
	public String password = "";
}
