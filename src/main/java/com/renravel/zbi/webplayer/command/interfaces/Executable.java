package com.renravel.zbi.webplayer.command.interfaces;

import android.content.Context;

import com.renravel.zbi.webplayer.command.MissingArgumentException;

import java.util.Map;

/**
 * A command the web side can run through the bridge. Implementations are created by the registries
 * with their public no-argument constructor.
 */
public interface Executable {

	void execute(Map<String, Object> params, Context context) throws MissingArgumentException;
}
