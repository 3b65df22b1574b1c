package com.norvivia.spinner.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.norvivia.spinner.R;

/**
 * 
 * loads sound clips into memory and plays them from there.
 * 
 */
public class SoundManager {
	/**
	 * Clip ids stay -1 until getInstance first builds the manager. playNow throws for any id not
	 * above zero.
	 */
	public static int SAVE_FAVORITE = -1;
	public static int SPINNER_END = -1;
	public static int SELECT = -1;
	public static int DESELECT = -1;
	public static int TOCK = -1;
	/**
	 * Only the first context passed to getInstance is kept. Later contexts are ignored.
	 */
	private static SoundManager instance = null;
	private static final String TAG = SoundManager.class.getSimpleName();
	private SoundPool soundPool;
	private Context context;

	private SoundManager(Context ctx) {
		// Up to 14 clips can play at once, all on the music stream.
		soundPool = new SoundPool(14, AudioManager.STREAM_MUSIC, 0);
		context = ctx;
		initializeSounds(ctx);
	}

	private void initializeSounds(Context ctx) {
		// SoundPool loads clips in the background, so a clip played right after startup may stay
		// silent until it has finished loading.
		SAVE_FAVORITE = soundPool.load(ctx, R.raw.savefav, 1);
		SPINNER_END = soundPool.load(ctx, R.raw.success, 1);
		SELECT = soundPool.load(ctx, R.raw.tile_select, 1);
		DESELECT = soundPool.load(ctx, R.raw.tile_deselect, 1);
		TOCK = soundPool.load(ctx, R.raw.tock, 1);
	}

	/**
	 * Plays a sound clip immediately. Checks if user has enabled sounds
	 * before playing.
	 * 
	 * @param soundTypeId
	 *            SoundManager sound id
	 * @param loop
	 *            loop mode passed to the sound pool
	 * @throws IllegalAccessException
	 *             if the sound id was not initialized
	 */
	public void playNow(int soundTypeId, int loop) throws IllegalAccessException {
		SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		// A missing preference is stored as true, so sounds are on by default.
		if (!userPrefs.contains("pref_sound")) {
			SharedPreferences.Editor editor = userPrefs.edit();
			editor.putBoolean("pref_sound", true);
			editor.commit();
		}

		boolean playSounds = userPrefs.getBoolean("pref_sound", true);

		if (playSounds) {
			if (soundTypeId > 0) {
				soundPool.play(soundTypeId, 1, 1, 1, loop, 1f);
			} else {
				throw new IllegalAccessException("Clip Id was not initialized.");
			}
		}
	}

	/**
	 * play an audio clip immediately without repeating
	 * 
	 * @param soundTypeId
	 *            the id of the sound clip
	 */
	public void playNow(int soundTypeId) throws IllegalAccessException {
		playNow(soundTypeId, 0);
	}

	public static synchronized SoundManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new SoundManager(ctx);
		}

		return instance;
	}
}
