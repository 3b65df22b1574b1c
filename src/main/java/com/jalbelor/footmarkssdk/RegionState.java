/*
 * Region transition states; toString gives each one's lowercase text instead of its constant name.
 */
package com.jalbelor.footmarkssdk;

public enum RegionState {
	Unknown("unknown"),
	Enter("enter"),
	Idle("idle"),
	Switch("switch"),
	Exit("exit");
	
	private final String text;
	
	private RegionState(final String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
};
