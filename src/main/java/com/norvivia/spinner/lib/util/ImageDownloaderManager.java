package com.norvivia.spinner.lib.util;

/**
 * The two shared image downloaders: list thumbnails and big recipe images.
 */
public class ImageDownloaderManager {

	private static ImageDownloader thumbnailDownloader;
	private static ImageDownloader imageDownloader;

	public static synchronized ImageDownloader getThumbnailDownloader() {
		if (thumbnailDownloader == null) {
			thumbnailDownloader = new ImageDownloader();
		}
		return thumbnailDownloader;
	}

	public static synchronized ImageDownloader getImageDownloader() {
		if (imageDownloader == null) {
			imageDownloader = new ImageDownloader();
		}
		return imageDownloader;
	}
}
