package com.norvivia.spinner.lib.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norvivia.spinner.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads recipe images into ImageViews in the background, through the image cache of
 * RecipeImageProvider, and keeps the loaded bitmaps in memory. A row recycled for another recipe
 * does not get the older image.
 */
public class ImageDownloader {
	private static final String TAG = ImageDownloader.class.getSimpleName();

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * @param url the image URL (nothing is loaded for null or "")
	 * @param progress a view shown while loading, or null
	 * @param imageView where the image goes
	 * @param isThumb true for list thumbnails, false for the big image
	 */
	public void download(final String url, final View progress, final ImageView imageView, final boolean isThumb) {
		imageView.setTag(url);
		imageView.setImageResource(R.drawable.widget_default_recipe);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					return RecipeImageProvider.getImage(url, isThumb ? RecipeImageProvider.TYPE_IMAGE_THUMB : RecipeImageProvider.TYPE_IMAGE_BIG);
				} catch (IOException e) {
					Log.e(TAG, "download " + url + ": " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
				if (bitmap != null) {
					cache.put(url, bitmap);
					if (url.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}.execute();
	}
}
