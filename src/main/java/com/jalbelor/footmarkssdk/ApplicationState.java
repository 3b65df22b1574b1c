/*
 * Lists the three tracking states an app can be in: untracked, foreground or background.
 */
package com.jalbelor.footmarkssdk;

public enum ApplicationState  
{
	Untracked,
	Foreground,
	Background
}
