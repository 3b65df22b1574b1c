package com.renravel.zbi.commands.errors;

import com.renravel.zbi.webplayer.command.interfaces.CommandError;

/**
 * Errors of the social commands, numbered after those of GenericError.
 */
public enum OneTouchSocialError implements CommandError
{
	UserNotLoggedIn("User is not logged in", 10);

	OneTouchSocialError(String message, Integer code)
	{
		this.message = message;
		this.code = code;
	}

	public final String message;
	public final Integer code;

	@Override
	public Integer getCode()
	{
		return this.code;
	}

	@Override
	public String getMessage()
	{
		return this.message;
	}
}
