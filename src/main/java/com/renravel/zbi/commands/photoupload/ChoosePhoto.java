package com.renravel.zbi.commands.photoupload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap.CompressFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.tasks.ResizeTask;
import com.renravel.zbi.commands.tasks.RotateTask;
import com.renravel.zbi.commands.tasks.ToBase64Task;
import com.renravel.zbi.utilities.ResourceUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The choosePhoto command. */
public class ChoosePhoto implements Executable {

	private final static String TAG = ChoosePhoto.class.getSimpleName();

	/* (non-Javadoc)
	 * @see com.renravel.zbi.webplayer.command.interfaces.Executable#execute(java.util.Map, android.content.Context)
	 */
	@Override
	public void execute(Map<String, Object> values, Context context) throws MissingArgumentException {
		String requestId = (String) values.get("requestId");

		Log.d(TAG, "Recieved callback 'requestId': " + requestId);

		if(requestId == null) { throw new MissingArgumentException("You must specify param: requestId"); }

		// The selection runs in its own activity. The request id travels with the intent so that
		// activity can answer the client.
		Intent intent = new Intent(context, ChooserActivity.class);
		intent.putExtra(ChooserActivity.EXTRA_REQUEST_ID, requestId);

		// Accept the requested format, if given
		Object format = values.get("format");
		// The format string is later matched case-insensitively against CompressFormat names; when
		// it is absent, JPEG is used.
		if (format != null)
			intent.putExtra(ChooserActivity.EXTRA_FORMAT, format.toString());

		// Required because the passed context need not be an Activity; starting an activity from
		// any other context without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Activity that will handle the photo selection. */
	public static class ChooserActivity extends Activity implements ResizeTask.ResizeListener,
			ToBase64Task.EncodeListener, RotateTask.RotateListener {

		private final static String TAG = "ChooserActivity";
		private static final int REQUEST_SELECT_PICTURE = 1;
		private static final int REQUEST_CAMERA = 2;
		/**
		 * These must match the order of entries in the com_renravel_zbi_photoChooserChoices array,
		 * since the click handler switches on the item position.
		 */
		private static final int DIALOG_TAKE_PHOTO = 0;
		private static final int DIALOG_CHOOSE_EXISTING = 1;
		
		/**
		 * Appended to the cache directory path, hence the leading slash. Resize, rotate and encode
		 * all share this one file.
		 */
		private static final String PIC_LOCATION = "/temp.jpg"; 
		/**
		 * Used only as the MediaStore title of the camera image, not as a path.
		 */
		private static final String CAMERA_PIC_LOCATION = "temp.jpg";

		public static final String EXTRA_REQUEST_ID = ChooserActivity.class.getName() + ".intentExtraRequestId";
		public static final String EXTRA_FORMAT = ChooserActivity.class.getName() + ".intentExtraFormat";
		private static final String STATE_CAMERA_PIC = ChooserActivity.class.getName() + ".stateCameraPic";

		private String callbackId;
		private String format;
		/**
		 * Holds the camera output uri or, after a gallery pick, the picked image uri.
		 * onResizeSuccess reads EXIF from whichever it holds.
		 */
		private Uri mCameraPic; // Location of the temp camera pic

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			callbackId = getIntent().getStringExtra(EXTRA_REQUEST_ID);

			// Accept the requested format, if given
			format = getIntent().getStringExtra(EXTRA_FORMAT);
			if (savedInstanceState != null)
				mCameraPic = savedInstanceState.getParcelable(STATE_CAMERA_PIC);
			// A restored picture uri means a capture or pick is already under way.
			if (mCameraPic != null)
				return;
			try{
				// Camera.open throws a RuntimeException when no camera can be opened, which lands
				// in the catch and goes straight to the gallery. The camera is released at once so
				// the camera app can open it.
				Camera.open().release(); // load the hardware camera
				// if no camera is installed, the above loading the hardware camera will throw an exception and open the 
				// selection screen. If the camera is available choosePhotoSource() presents the option of choosing source of image.
				if(!isKindleFire()){
					choosePhotoSource();  
				} 
				else {
					chooseExisting();
				}
			}catch(RuntimeException re){
				chooseExisting();
			}
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putParcelable(STATE_CAMERA_PIC, mCameraPic);
		}

		/** Displays a dialog with camera/existing selection choices. */
		public void choosePhotoSource() {
			Log.d(TAG, "choosePhotoSource");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose photo");
			builder.setCancelable(true);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					ZBi.getInstance().sendClientCallback(callbackId, null, "Selection canceled");
					finish();
				}
			});
			builder.setItems(ResourceUtility.getArrayByName(this, "com_renravel_zbi_photoChooserChoices"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case DIALOG_TAKE_PHOTO:
						takePhoto();
						break;

					case DIALOG_CHOOSE_EXISTING:
						chooseExisting();
						break;
					}
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// Cancel is reported through the normal callback with a message, not as an
					// error callback.
					ZBi.getInstance().sendClientCallback(callbackId, null, "Selection canceled");
					finish();
				}
			});

			builder.show();
		}
		
		/**
		 * Takes a picture using the device camera.
		 * 
		 * Register the new Image into MediaStore so later in onActivityResult you can access it.
		 * Start the image capture Intent
		 * onActivityResult(int requestCode, int resultCode, Intent data) is executed and you can continue processing 
		 * the image.
		 */
		private void takePhoto() {
			Log.d(TAG, "takePhoto");
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, CAMERA_PIC_LOCATION);
			try {
				// External storage is tried first. If the provider refuses, internal storage is
				// tried, and if that also fails the request ends with an error message.
				mCameraPic = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch(UnsupportedOperationException e) {
				Log.d(TAG, "Unable to use SDCard; trying internal storage");
				try {
					mCameraPic = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
				}
				catch (UnsupportedOperationException ex) {
					Log.d(TAG, "Unable to use internal storage.");
					Toast.makeText(this, ResourceUtility.getStringByName(getApplicationContext(), "com_renravel_zbi_sdcard_access_error"), Toast.LENGTH_SHORT).show();
					ZBi.getInstance().sendClientCallback(callbackId, null, "Problem taking photo");
					finish();
					return;
				}
			}
			// The camera writes the full image to this uri, so the result is read back through
			// mCameraPic rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPic);

			this.startActivityForResult(Intent.createChooser(intent, "Upload a thing"), REQUEST_CAMERA);
		}

		/**
		 * Determines whether we are running on a Kindle Fire, which is
		 * a special case
		 * 
		 * @return true if running on a Kindle Fire
		 */
		private boolean isKindleFire() {
			return Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("Kindle Fire");
		}
		
		/**
		 * Lets the user pick an existing image through a chooser.
		 */
		private void chooseExisting() {
			Log.d(TAG, "chooseExisting");
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
		}

		/**
		 * Called when the activity is garbage collected.
		 *
		 * Cleanup image in the tmp folder
		 */
		@Override
		public void finalize() {
			Log.d(TAG, "ChoosePhoto got finalized!");
			// Delete the temporary photo when finished
			File photo = new File(getTempPicPath());
			if (photo.exists()) photo.delete();
		}

		/**
		 * Callback function for when an Intent launched with startActivityForResults() returns.
		 *
		 * @param requestCode The request code originally supplied to startActivityForResult(),
		 *					  allowing you to identify who this result came from.
		 * @param resultCode The integer result code returned by the child activity through its setResult().
		 * @param data An Intent, which can return result data to the caller (various data can be attached to Intent "extras")
		 */ 
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.d(TAG, "onActivityResult: " + requestCode);
			switch(requestCode) { 
			case REQUEST_SELECT_PICTURE:
				if (resultCode == RESULT_OK) {
					Log.d(TAG, "onActivityResult: REQUEST_SELECT_PICTURE");
					handlePictureSelected(data);
				}
				else
				{
					ZBi.getInstance().sendClientCallback(callbackId, null, "Selection canceled");
					finish();				
				} 
				break;

			case REQUEST_CAMERA:
				Log.d(TAG, "onActivityResult: REQUEST_CAMERA");
				if (resultCode != RESULT_OK) {
					// Remove the empty entry registered in takePhoto.
					if (mCameraPic != null)
						getContentResolver().delete(mCameraPic, null, null);
					ZBi.getInstance().sendClientCallback(callbackId, null, "Selection canceled");
					finish();
					break;
				}
				// The picture is read from the uri prepared in takePhoto; the returned intent is
				// not used.
				resizeImage(getPicPath(mCameraPic));
				break;
			}
		}

		/**
		 * After picture is selected from the gallery this method will handle the getting the absolute photo path
		 * 
		 * After getting the absolute path resize image
		 * 
		 */
		private void handlePictureSelected(Intent intent) {
			Log.d(TAG, "handlePictureSelected");
			mCameraPic = intent.getData();

			// Get the path to the image file
			resizeImage(getPicPath(mCameraPic));
		}


		/**
		 * Callback when success resize 
		 * 
		 * Get the path of the original image and check whether it needs rotation
		 * 
		 * Then based on requires rotation send with need for rotation to another method else send to be converted to base64
		 * 
		 */
		@Override
		public void onResizeSuccess() {
			Log.d(TAG, "onResizeSuccess");
			// Check if image requires rotation
			String originalPicPath = getPicPath(mCameraPic);
			// Only a null path falls back to the resized temp file. An empty path is passed on,
			// and a failed EXIF read counts as no rotation.
			if (originalPicPath == null) {
				originalPicPath = getTempPicPath();
			}
			int requiredRotation = getRequiredRotationFromExif(originalPicPath);

			if(requiredRotation != 0) {
				Log.d(TAG, "onResizeSuccess: requires rotation");
				// Rotation reads and writes the same temp file, so the resized image is replaced
				// in place.
				rotateImage(getTempPicPath(), requiredRotation);
			} else {
				ToBase64Task encodeTask = new ToBase64Task(new File(getTempPicPath()));
				encodeTask.setListener(this);
				encodeTask.execute();
			}
		}

		/**
		 * rotateImage from given path and rotation
		 * 
		 * Writes the rotated image to the temp path
		 * 
		 * @param path Absolute photo path of the image
		 * @param rotation Rotation needs to be rotated to 
		 * 
		 */
		private void rotateImage(String path, int rotation) {
			Log.d(TAG, "rotateImage: " + path);
			// Source and destination may be the same temp path, as when called from
			// onResizeSuccess.
			RotateTask rotateTask = new RotateTask(path, getTempPicPath(), rotation);
			rotateTask.setListener(this);
			processFormat(rotateTask);
			rotateTask.execute();
		}

		/**
		 * resizeImage from given path
		 * 
		 * Writes the resized image to the temp path
		 * 
		 * @param path Absolute photo path of the selected image
		 * 
		 */
		private void resizeImage(String path) {
			Log.d(TAG, "resizeImage: " + path);
			ResizeTask resizeTask = new ResizeTask(path, getTempPicPath());
			resizeTask.setListener(this);
			processFormat(resizeTask);
			resizeTask.execute();
		}

		/**
		 * Get the absolute path of the image behind a Uri
		 *
		 * @param imageUri Parameter Uri of selected image
		 *
		 * @return Returns the absolute path of the selected image
		 */
		private String getPicPath(Uri imageUri) {
			Log.d(TAG, "getPicPath");
			// Defaults to an empty string. A null cursor raises NullPointerException; after that
			// only a file uri yields a path, and anything else gives "".
			String path = "";
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
			try {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst())
					path = cursor.getString(column_index);
			} catch(NullPointerException e) {
				// No cursor: fall back to the path of a file uri.
				if (imageUri.getScheme().equals("file"))
					path = imageUri.getPath();
				else
					path = "";
			} catch(IllegalArgumentException e) {
				path = "";
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return path;
		}

		/**
		 * Return the absolute path of the temporary image
		 *
		 * @return String The absolute path of the temp image
		 */
		private String getTempPicPath() {
			// Example: a cache directory of /x/cache gives /x/cache/temp.jpg.
			return getCacheDir().getAbsolutePath() + PIC_LOCATION;
		}

		/**
		 * Fixes any options that might have a format that doesn't
		 * directly apply to {@link CompressFormat}
		 * @param resizeTask
		 */
		private void processFormat(ResizeTask resizeTask) {
			// No format means JPEG. A format that matches no CompressFormat name leaves the task's
			// own default untouched. Example: "png" and "PNG" both select PNG.
			if (format == null) {
				resizeTask.setFormat(CompressFormat.JPEG);
				return;
			}
			for (CompressFormat f : CompressFormat.values()) {
				if (f.name().equalsIgnoreCase(format)) {
					resizeTask.setFormat(f);
				}
			}
		}

		
		private void processFormat(RotateTask rotateTask) {
			// Unlike the ResizeTask variant, this also stores JPEG into the format field, so later
			// calls see it as the requested format.
			if (format == null) {
				format = CompressFormat.JPEG.name();
				rotateTask.setFormat(CompressFormat.JPEG);
				return;
			}
			for (CompressFormat f : CompressFormat.values()) {
				if (f.name().equalsIgnoreCase(format)) {
					rotateTask.setFormat(f);
				}
			}
			
		}
		/**
		 * Returns the degree of rotation that is needed to render an image correctly
		 *
		 * @param imagePath Parameter String The absolute path of the image 
		 * @return int returns the degree of rotation
		 */
		private int getRequiredRotationFromExif(String imagePath) {
			int orientation = 0;
			int rotationForOrientation = 0;
			try {
				ExifInterface exif = new ExifInterface(imagePath);
				orientation =  exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				Log.d(TAG, "Image Orientation: " + orientation);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Flipped or transposed orientations, and any file whose EXIF cannot be read, fall to
			// the default and yield 0, meaning no rotation.
			switch(orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotationForOrientation = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotationForOrientation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotationForOrientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotationForOrientation = 270;
				break;
			default:
				break;
			}

			return rotationForOrientation;
		}

		/**
		 * Callback when Encoding is success
		 * 
		 * 
		 * @param base64 Returns the encoded string
		 */
		@Override
		public void onEncodeSuccess(String base64) {
			Log.d(TAG, "onEncodeSuccess");
			Map<String, String> result = new HashMap<String, String>();
			result.put("imageData", base64);
			// Reported as "jpg" whatever format was used for compression.
			result.put("format", "jpg");
			ZBi.getInstance().sendClientCallback(callbackId, ZBi.Gson_Parser.toJson(result), "Problem encoding image");
			Toast.makeText(this, "Photo encoded!", Toast.LENGTH_SHORT).show();
			finish();
		}

		/**
		 * 
		 * Callback to handle when encoding failed
		 * 
		 */
		@Override
		public void onEncodeFail() {
			Log.d(TAG, "onEncodeFail");
			ZBi.getInstance().sendClientCallback(callbackId, null, "Problem encoding image");
			Toast.makeText(this, "Error encoding image!", Toast.LENGTH_SHORT).show();
			finish();
		}

		/**
		 * Callback to handle when image resize failed
		 * 
		 */
		@Override
		public void onResizeFail() {
			Log.d(TAG, "onResizeFail");
			ZBi.getInstance().sendClientCallback(callbackId, null, "Problem resizing photo");
			Toast.makeText(this, "Couldn't resize photo", Toast.LENGTH_SHORT).show();
			finish();
		}


		/**
		 * Callback to handle when image rotation succeeded
		 * 
		 */
		@Override
		public void onRotateSuccess() {
			Log.d(TAG, "onRotateSuccess");
			ToBase64Task encodeTask = new ToBase64Task(new File(getTempPicPath()));
			encodeTask.setListener(this);
			encodeTask.execute();
		}

		
		/**
		 * Callback to handle when image rotation failed
		 * 
		 */
		@Override
		public void onRotateFail() {
			Log.d(TAG, "onRotateFail");
			ZBi.getInstance().sendClientCallback(callbackId, null, "Problem rotating photo");
			Toast.makeText(this, "Couldn't rotate photo", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
