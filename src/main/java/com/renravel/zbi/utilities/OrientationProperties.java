/*
 * Holds two orientation settings: whether the orientation may change, and which orientation, if
 * any, is forced. The constructor sets the defaults, each setter returns the same object so calls
 * can be chained, and toString renders both values as a JSON object through the shared Gson
 * parser.
 */
package com.renravel.zbi.utilities;

import android.util.Log;

import com.renravel.zbi.ZBi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrientationProperties implements Serializable
{
	// Constants >>--------------------------------------------------------------------------------------->>
	private static final long serialVersionUID = -3224201434926249533L;
	private static final String TAG = OrientationProperties.class.getSimpleName();
	
	// Variables >>--------------------------------------------------------------------------------------->>
	private boolean allowOrientationChange;
	private ForceOrientation forceOrientation;
	
	// Constructor >>------------------------------------------------------------------------------------->>
	public OrientationProperties()
	{
		// The defaults leave rotation free and force nothing, so a new object imposes no
		// constraint.
		allowOrientationChange = true;
		forceOrientation = ForceOrientation.NONE;
	}
	
	// Methods >>----------------------------------------------------------------------------------------->>
	public ForceOrientation getForceOrientation()
	{
		return forceOrientation;
	}
	
	public boolean isAllowOrientationChange()
	{
		return allowOrientationChange;
	}
	
	public OrientationProperties setAllowOrientationChange(boolean allowOrientationChange)
	{
		this.allowOrientationChange = allowOrientationChange;
		return this;
	}
	
	public OrientationProperties setForceOrientation(ForceOrientation forceOrientation)
	{
		this.forceOrientation = forceOrientation;
		return this;
	}
	
	@Override
	public String toString()
	{
		// The values go into a map keyed by the field names, so a new object serializes with
		// allowOrientationChange true and forceOrientation NONE.
		Map<String, Object> fullMap = new HashMap<String, Object>();
		fullMap.put("allowOrientationChange", allowOrientationChange);
		fullMap.put("forceOrientation", forceOrientation);
		return ZBi.Gson_Parser.toJson(fullMap);
	}
	
	// Inner Classes >>----------------------------------------------------------------------------------->>
	public enum ForceOrientation
	{
		PORTRAIT, LANDSCAPE, NONE;
		
		/**
		 * Matches the constant name ignoring case, so "landscape" or "Landscape" gives LANDSCAPE.
		 * Any unmatched text, including null because equalsIgnoreCase(null) is false, logs a
		 * warning and falls back to NONE rather than throwing.
		 */
		public static ForceOrientation fromString(String forceOrientation)
		{
			for (ForceOrientation force : values()) {
				if (force.name().equalsIgnoreCase(forceOrientation)) {
					return force;
				}
			}
			Log.w(TAG, "ForceOrientation sent was invalid: " + forceOrientation);
        	return NONE;
		}
	}
}
