package com.renravel.zbi.webplayer.command.interfaces;

/**
 * An error reported to the web side as {message, code}.
 */
public interface CommandError {

	Integer getCode();

	String getMessage();
}
