package com.renravel.zbi.webplayer.command;

/**
 * Thrown when no command class is registered for an action.
 */
public class CommandNotFoundException extends Exception {

	public CommandNotFoundException() {
		super();
	}
}
