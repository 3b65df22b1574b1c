/*
 * Names the kinds of conversion action, each printed by toString as a lowercase string, e.g.
 * Clicked as "click" and Swiped as "swipe".
 */
package com.jalbelor.footmarkssdk;

public enum FMConvertedAction {
	
	 None ("none"),
	 Watched ("watched"),
	 Clicked ("click"),
	 Swiped ("swipe"),
	 Listened ("listened"),
	 Shared ("shared"),
	 Opened ("opened"),
	 Automated ("automated"),
	 Retargeted ("retargeted"),
	 Custom ("custom");
	
	// Instance variable
	private String val;
	
	FMConvertedAction(String val) {
		this.val = val;
    }

   @Override public String toString() {
	    return this.val ;
   }   
}
