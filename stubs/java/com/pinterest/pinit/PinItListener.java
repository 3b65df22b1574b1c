// Stand-in for the Pinterest Pin It SDK's PinItListener (com.pinterest:pinit, not available).
package com.pinterest.pinit;

public class PinItListener {
	public void onComplete(boolean completed) {
	}
}
