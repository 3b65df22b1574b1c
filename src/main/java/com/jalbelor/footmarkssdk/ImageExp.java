package com.jalbelor.footmarkssdk;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;

/**
 * <p>
 * The <code>ImageExp</code> class defines an image %Exp object.
 * It provides a method to get the URL of the image, and a method to present the image in an imageview.
 */

public class ImageExp extends BaseExp {
	String imgUrl;
	
	/**
	 * Without an identifier the Exp gets an empty identifier.
	 */
	public ImageExp(JsonObject data) {
		super("", data);
	}
	
	public ImageExp(String identifier, JsonObject data) {
		super(identifier, data);
	}

	@Override
	protected void parseAttributes() {
		// imgUrl is set only here and stays null until parseAttributes has run.
		imgUrl = Utils.getStringElem(content, "url");
	}
	
	/**
	 * Get the URL of the image binary contained in the %Exp.
	 * @return An %Image URL
	 */
	public String getImageUrl() {
		return imgUrl;
	}

	/**
	 * Fetch and present the image in an ImageView, with a spinner while the image is downloading.<br>
	 * This is the same as calling
	 * <code>presentPictureInImageView(imageView)</code>, except that you can supply your own spinner
	 * @param imageView The ImageView in which you want the image to be presented
	 * @param progbar a spinner that will be animated while the image is downloading
	 */
	public void presentPictureInImageView(ImageView imageView, ProgressBar progbar) {
		// A null progbar selects the DownloadImageTask without a spinner. imageView must not be
		// null, since its context is read first. Each call starts a new download.
		if (progbar != null) {
			DownloadImageTask imageTask = new DownloadImageTask(imageView.getContext(), imageView, progbar);
			imageTask.execute(imgUrl);
		} else {
			DownloadImageTask imageTask = new DownloadImageTask(imageView.getContext(), imageView);
			imageTask.execute(imgUrl);
		}
	}

	/**
	 * Fetch and present the image in an ImageView
	 * @param imageView The ImageView in which you want the image to be presented
	 */
	public void presentPictureInImageView(ImageView imageView) {
		presentPictureInImageView(imageView, null);
	}
	
}
