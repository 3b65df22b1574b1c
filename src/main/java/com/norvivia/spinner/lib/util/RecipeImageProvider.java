package com.norvivia.spinner.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.norvivia.spinner.lib.Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Download a Http Url and returns a Bitmap object.
 */
public class RecipeImageProvider {
	// Image types.
	public static final int TYPE_IMAGE_THUMB = 1;
	public static final int TYPE_IMAGE_SMALL = 2;
	public static final int TYPE_IMAGE_BIG = 3;
	private static String TAG = RecipeImageProvider.class.getSimpleName();
	/**
	 * Each type has its own hidden folder under external storage. initializeDirectories must
	 * create these folders before any file can be written to them.
	 */
	public static final String IMAGE_PATH_SMALL = Environment.getExternalStorageDirectory() + "/.allrecipes/.image/";
	public static final String IMAGE_PATH_THUMB = Environment.getExternalStorageDirectory() + "/.allrecipes/.thumb/";
	public static final String IMAGE_PATH_BIG = Environment.getExternalStorageDirectory() + "/.allrecipes/.big/";
	private static String USER_AGENT_REQUEST_PROPERTY = "User-Agent";
	private static String USER_AGENT_REQUEST_VALUE = "";

	/**
	 * Retrieves an image whether it comes from external storage or http
	 * request. Will save image to External Storage if the images does not exist
	 * locally.
	 * 
	 * @param url		String url to image
	 * @param imageType	int image type
	 * @return 			Bitmap
	 * @throws IOException
	 */
	public static Bitmap getImage(String url, int imageType) throws IOException {

		// Returns null when the url is empty, when storage is not mounted, or when the download or
		// write fails. A null url throws.
		Bitmap imageBitmap = null;
		String imageId = "";

		if (!url.equals("")) {
			imageId = getImageIdFromUrl(url.toLowerCase());

			if (isExternalAvailable()) {
				imageBitmap = getImageFromExternalStorage(imageId, imageType);
			}

			// A cached copy is used as it is. Otherwise the image is fetched only when storage is
			// writable, so nothing is downloaded on read-only media.
			if (imageBitmap == null) {
				if (isExternalWritable()) {
					imageBitmap = downloadAndStoreExternal(url, imageId, imageType);
				}
			} else {
				Log.d(TAG, "image found in storage");
			}
		}

		return imageBitmap;
	}

	/**
	 * @param imageUrl
	 *            image path, eg "http://hostname:port/path/filename.extension"
	 * @return filename or empty String
	 */
	public static String getImageIdFromUrl(String imageUrl) {
		String imageId = "";

		if (imageUrl.lastIndexOf("/") != -1) {
			imageId = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
		}

		// Only allow PNG
		imageId = imageId.replaceAll(".jpg", ".png");

		return imageId;
	}

	/* Checks if external storage is available for read and write */
	private static boolean isExternalWritable() {
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts as writable. Every other state returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageWriteable = false;
		}
		return mExternalStorageWriteable;
	}

	/* Checks if external storage is available to at least read */
	private static boolean isExternalAvailable() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
		} else {
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;
	}

	/**
	 * Download from Http URL and writes Image file to external storage
	 * 
	 * @param imageUrl	URL of Image to download
	 * @param imageId	filename
	 * @param imageType	image type (@see RecipeImageProvider)
	 * @return			Bitmap
	 * @throws IOException
	 */
	public static Bitmap downloadAndStoreExternal(String imageUrl, String imageId, int imageType) throws IOException {
		Bitmap imageBitmap = null;

		// Download Image
		DownloadResult result = downloadImage(imageUrl);

		// Null when the connection failed or the server reported no positive content length.
		if (result != null) {
			// Store Image in storage
			String imageFilePath = getImagePath(imageId, imageType);
			boolean wroteImage = writeExternalFile(imageFilePath, result.inputStream);

			if (wroteImage) {
				// The raw download is saved first and then decoded from disk, so if decoding fails
				// the raw file stays in place.
				imageBitmap = BitmapFactory.decodeFile(imageFilePath);

				if (imageBitmap != null) {
					Bitmap roundedCornerBitmap = null;
					// if thumb or small, round the corners
					if (imageType == TYPE_IMAGE_THUMB) {
						roundedCornerBitmap = ThumbnailUtils.getRoundedCornerBitmap(imageBitmap, 7f);
						imageBitmap.recycle();
						imageBitmap = roundedCornerBitmap;
					} else if (imageType == TYPE_IMAGE_SMALL) {
						roundedCornerBitmap = ThumbnailUtils.getRoundedCornerBitmap(imageBitmap, 14f);
						imageBitmap.recycle();
						imageBitmap = roundedCornerBitmap;
					}

					// The rounded bitmap overwrites the raw file, so later cache hits load an
					// already rounded image and are not rounded again.
					writeExternalBitmap(imageFilePath, imageBitmap, result.format);
				}
			}
		}

		return imageBitmap;
	}
	
	/**
	 * Download image from URL
	 * @param imageUrl
	 * @return download result, or null if nothing was downloaded
	 */
	private static DownloadResult downloadImage(String imageUrl) {
		DownloadResult downResult = null;

		try {
			// The user agent is built from the session's system info and then reused. It is built
			// again on later calls for as long as it stays empty.
			if ("".equals(USER_AGENT_REQUEST_VALUE)) {
				USER_AGENT_REQUEST_VALUE = UserAgentBuilder.getUserAgent(Session.getSession().getSystemInfo());
			}

			URL url = new URL(imageUrl);

			URLConnection urlConn = url.openConnection();
			urlConn.addRequestProperty(USER_AGENT_REQUEST_PROPERTY, USER_AGENT_REQUEST_VALUE);
			
			// A response whose length is unknown (-1) or zero gives no result, and nothing is
			// cached. The length also sets the read buffer size.
			if (urlConn.getContentLength() > 0) {
				BufferedInputStream in = new BufferedInputStream(urlConn.getInputStream(), urlConn.getContentLength());

				// Images are always stored as PNG
				String extension = ".png";
				Bitmap.CompressFormat cType = Bitmap.CompressFormat.PNG;

				downResult = new DownloadResult();
				downResult.inputStream = in;
				downResult.extension = extension;
				downResult.format = cType;
			}
		} catch (IOException ioEx) {
			Log.e(TAG, "IOException: " + ioEx.getMessage());
		}

		return downResult;
	}

	/**
	 * Copies the stream into the file and closes both. Returns true only when the whole copy
	 * succeeded.
	 */
	private static boolean writeExternalFile(String filePath, InputStream in) {
		boolean saved = false;

		FileOutputStream fos = null;
		try {
			File fileToDecode = new File(filePath);
			fos = new FileOutputStream(fileToDecode);

			byte[] buf = new byte[1024];
			int count;
			while (true) {
				count = in.read(buf);
				if (count == -1) {
					break;
				}

				fos.write(buf, 0, count);
			}

			in.close();
			fos.flush();
			fos.close();
			saved = true;
		} catch (IOException ioEx) {
			Log.e(TAG, "writeFileExternal() IOException: " + ioEx.getMessage());
			ioEx.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException closeEx) {
				Log.e(TAG, "writeFileExternal() close IOException: " + closeEx.getMessage());
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException closeEx) {
					Log.e(TAG, "writeFileExternal() close IOException: " + closeEx.getMessage());
				}
			}
		}

		return saved;
	}

	private static boolean writeExternalBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat cType) {
		boolean saved = false;

		try {
			File imageFile = new File(filePath);

			// The old file is removed first so the compressed bitmap replaces the earlier bytes.
			if (imageFile.exists()) {
				imageFile.delete();
			}

			FileOutputStream fos = new FileOutputStream(imageFile);

			saved = bitmap.compress(cType, 100, fos);

			fos.flush();
			fos.close();
		} catch (IOException ioEx) {
			Log.e(TAG, "writeBitmapExternal() IOException: " + ioEx.getMessage());
		}

		return saved;
	}

	/**
	 * The stream is left open here. writeExternalFile reads it to the end and closes it.
	 */
	static class DownloadResult {
		BufferedInputStream inputStream = null;
		String extension = "";
		Bitmap.CompressFormat format = null;
	}

	private static Bitmap getImageFromExternalStorage(String imageId, int imageType) {
		Bitmap tmpBitmap = null;
		String filepath = getImagePath(imageId, imageType);

		File filePath = new File(filepath);

		if (filePath.exists()) {
			BitmapFactory.Options o = new BitmapFactory.Options();

			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath.getAbsolutePath(), o);

			int IMAGE_MAX_SIZE = 400;
			int scale = 1;
			// Scale is the power of two nearest to longest side / 400. Example: for 1600x1200,
			// 400/1600 = 0.25 and log base 0.5 of that is 2, so scale is 4 and the image decodes
			// at 400x300.
			if (o.outWidth > IMAGE_MAX_SIZE || o.outHeight > 800) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode with inSampleSize
			o = new BitmapFactory.Options();
			o.inSampleSize = scale;
			o.inTempStorage = new byte[16 * 1024];
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;

			// Only big images are downsampled. Thumbs and small images decode at full size.
			if (imageType == TYPE_IMAGE_BIG) {
				tmpBitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath(), opts);
			} else {
				tmpBitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath());
			}
		}

		return tmpBitmap;
	}
	
	/**
	 * Initialize the storage directories for images
	 */
	public static void initializeDirectories() {
		String[] imageDirs = { IMAGE_PATH_BIG, IMAGE_PATH_SMALL, IMAGE_PATH_THUMB };
		for (String imageDir : imageDirs) {
			File dir = new File(imageDir);
			if (!dir.exists()) {
				// Creates the shared .allrecipes parent folder before the folder for the type
				// itself.
				dir.getParentFile().mkdirs();
				dir.mkdir();
			}
		}
	}
	
	/**
	 * Using the given imageType, get the full filename and path to image.
	 * @param imageName 
	 * @param imageType
	 * @return full path, or empty String for an unknown type
	 */
	public static String getImagePath(String imageName, int imageType) {
		// An unknown type gives an empty path.
		String imageFilePath = "";

		switch (imageType) {
		case TYPE_IMAGE_THUMB:
			imageFilePath = IMAGE_PATH_THUMB + imageName;
			break;
		case TYPE_IMAGE_SMALL:
			imageFilePath = IMAGE_PATH_SMALL + imageName;
			break;
		case TYPE_IMAGE_BIG:
			imageFilePath = IMAGE_PATH_BIG + imageName;
			break;
		default:
			break;
		}

		return imageFilePath;
	}
}
