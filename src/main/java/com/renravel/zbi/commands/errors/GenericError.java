/*
 * Fixed set of error kinds that commands pass to the client error callback. Each constant pairs a
 * readable message with a numeric code from 1 to 9.
 */
package com.renravel.zbi.commands.errors;

import com.renravel.zbi.webplayer.command.interfaces.CommandError;

public enum GenericError implements CommandError
{
	Unknown("Unknown error", 1),
	UserAborted("User aborted action", 2),
	Timeout("Command timed out", 3),
	FeatureNotSupported("Not supported; OS, application, or device", 4),
	FeatureDenied("Feature is supported but user denied access", 5), 
	FeatureNotImplemented("The command or method not found", 6),
	
	IncorrectParams("Missing or empty parameter", 7),
	
	HTTPResponse("HTTP response error", 8),
	NetworkNotAvailable("Network not available", 9);
	
	
	/**
	 * Enum constructors are implicitly private, and each constant's two arguments land in the
	 * public final fields below.
	 */
	GenericError(String message, Integer code)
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
	
	/**
	 * Yields the constant name, such as "Timeout", rather than its message or code.
	 */
	@Override
	public String toString()
	{
		return name();
	}
}
