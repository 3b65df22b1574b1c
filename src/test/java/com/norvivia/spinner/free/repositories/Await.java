package com.norvivia.spinner.free.repositories;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

/** Runs the main looper until a call's callback has set the LiveData (answers come on the main thread). */
final class Await {
	private Await() {}

	static <T> T value(LiveData<T> data) throws InterruptedException {
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (data.getValue() != null) {
				return data.getValue();
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no answer from the server stand-in");
	}
}
