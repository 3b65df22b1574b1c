package com.jalbelor.footmarkssdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (its first activity started) and goes to
 * the background (its last activity stopped).
 */
class Foreground implements Application.ActivityLifecycleCallbacks {

	interface Listener {
		void onBecameForeground(Activity act);

		void onBecameBackground();
	}

	private static Foreground instance;

	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private int started;

	private Foreground() {
	}

	static synchronized Foreground init(Application application) {
		if (instance == null) {
			instance = new Foreground();
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	/**
	 * @throws IllegalStateException when init has not been called
	 */
	static Foreground get(Application application) {
		if (instance == null) {
			throw new IllegalStateException("Foreground is not initialised, call init first");
		}
		return instance;
	}

	void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (started++ == 0) {
			for (Listener l : listeners)
				l.onBecameForeground(activity);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (started > 0 && --started == 0) {
			for (Listener l : listeners)
				l.onBecameBackground();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
