package com.renravel.zbi.webplayer.command;

/**
 * Thrown by a command when a required parameter, such as requestId, is missing.
 */
public class MissingArgumentException extends Exception {

	public MissingArgumentException(String message) {
		super(message);
	}
}
