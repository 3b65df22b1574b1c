/*
 * Base for experiences that parse their own attributes once, right after the Experience
 * constructor runs.
 */
package com.jalbelor.footmarkssdk;

import com.google.gson.JsonObject;

abstract class BaseExp extends Experience
{
	BaseExp(String eventId, JsonObject data)
	{
		super(eventId, data);
		
		this.parseAttributes();
	}
	
	protected abstract void parseAttributes();
}
