package com.norvivia.spinner.lib.util;

import android.os.Environment;
import android.util.Log;

import com.norvivia.spinner.lib.Constants;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the image cache on external storage small: when its folders hold more than
 * MAX_CACHE_SIZE bytes, the cached images are deleted.
 */
public class ExternalStorageUtil {
	private static final String TAG = ExternalStorageUtil.class.getSimpleName();

	public static final long MAX_CACHE_SIZE = 10L * 1024 * 1024;

	public static void checkExternalDirectorySize() throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("External storage is not mounted");
		}
		File root = Environment.getExternalStorageDirectory();
		File[] dirs = { new File(root, Constants.IMAGE_CACHE_LOCATION), new File(root, Constants.IMAGE_THUMBS_LOCATION),
				new File(root, Constants.IMAGE_BIG_LOCATION) };
		long size = 0;
		for (File dir : dirs) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					size += f.length();
				}
			}
		}
		Log.d(TAG, "image cache size: " + size);
		if (size > MAX_CACHE_SIZE) {
			for (File dir : dirs) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
			}
		}
	}
}
