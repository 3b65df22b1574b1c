/*
 * Base activity that turns lifecycle callbacks into onPauseAds and onResumeAds calls for
 * subclasses. onResume is final and routes through onUnverifiedResume. After onStart that method
 * resumes at once unless the keyguard is up; otherwise it waits RESUME_DELAY ms and resumes only
 * if no pause came in between. onWindowFocusChanged completes a resume that the keyguard held
 * back. onPause and onStart share mWasStartedFromBackground to tell a return from the background
 * apart from a first start, and saveWasBackgrounded reports that result through setResult.
 */
package com.renravel.zbi.activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public abstract class AdActivity extends Activity {

	public static final String EXTRA_WAS_BACKGROUNDED = 
			AdActivity.class.getName() + ".wasBackgrounded";
	
	public static final int REQUEST_CODE_WAS_BACKGROUNDED = 10;
	
	private final String TAG = "AdActivity:" + this.getClass().getSimpleName();

	protected boolean mWasStartedFromBackground = false;
	
	protected boolean mWasBackgrounded = false;
	
	protected static final int RESUME_DELAY = 500;

	protected boolean mResumedFromStart = false;

	protected boolean mIsPaused = false;

	protected boolean mResumeOnUnlock = false;
	
	/**
	 * Created anew in each onStart. onPause posts delayed work to it, so it relies on onStart
	 * having run first.
	 */
	protected Handler mHandler;
	
	protected boolean isKeyLocked() {
		KeyguardManager myKM =
				(KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		return myKM.inKeyguardRestrictedInputMode();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");

		super.onPause();

		mIsPaused = true;
		// Cleared now and set again 250 ms later. An onStart arriving within that window counts as
		// a plain restart, while a later one runs onStartedFromBackground.
		mWasStartedFromBackground = false;
		// mark as started from background again after 250 ms
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWasStartedFromBackground = true;
			}
		}, 250);

		onPauseAds();
	}

	protected abstract void onPauseAds();

	@Override
	final protected void onResume() {
		Log.v(TAG, "onResume");
		super.onResume();
		onUnverifiedResume();
	}

	protected abstract void onResumeAds();

	@Override
	protected void onStart() {
		Log.v(TAG, "onStart");
		super.onStart();
		mIsPaused = false;
		mResumedFromStart = true;
		
		mHandler = new Handler();

		// On the activity's first start the flag is still false, so this branch only sets it.
		if (!mWasStartedFromBackground) {
			mWasStartedFromBackground = true;
		} else {
			onStartedFromBackground();
		}
	}

	protected void onStartedFromBackground() {
		mWasBackgrounded = true;
	}

	@Override
	protected void onStop() {
		Log.v(TAG, "onStop");
		super.onStop();
		// onPauseAds runs again here after onPause already called it, so implementations must
		// tolerate repeated calls.
		onPauseAds();
	}

	protected void onUnverifiedResume() {
		Log.v(TAG, "onUnverifiedResume");
		mIsPaused = false;
		if (mResumedFromStart) {
			Log.v(TAG, "onUnverifiedResume: resumed from start");
			mResumedFromStart = false;
			mResumeOnUnlock = isKeyLocked();
			if (mResumeOnUnlock) {
				Log.v(TAG, "onUnverifiedResume: resumed from start: key locked");
				// do nothing while the keyguard is up; the window gaining focus after unlock resumes
			} else {
				onVerifiedResume();
			}
		} else {
			if ( mHandler != null ) {
				mHandler.postDelayed(new Runnable() {
	
					@Override
					public void run() {
						Log.v(TAG, "Running foreground check - call proceed with resume? "
								+ String.valueOf(!mIsPaused));
						if (!mIsPaused) {
							onVerifiedResume();
						}
					}
				}, RESUME_DELAY);
			}
		}
	}

	protected void onVerifiedResume() {
		Log.v(TAG, "onVerifiedResume");
		onResumeAds();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Gaining focus once the keyguard is down re-runs a resume check that the keyguard held
		// back. Because mResumedFromStart is already cleared by then, it takes the delayed path.
		if (hasFocus && mResumeOnUnlock && !isKeyLocked()) {
			mResumeOnUnlock = false;
			onUnverifiedResume();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Writes the backgrounded flag onto the launching Intent and returns that same Intent as the
	 * RESULT_OK result.
	 */
	protected void saveWasBackgrounded() {
		Intent data = getIntent();
		data.putExtra(EXTRA_WAS_BACKGROUNDED, mWasBackgrounded);
		setResult(Activity.RESULT_OK, data);
	}

}
