/*
 * Lets the web page have the user photograph or pick an image, which is then resized,
 * straightened, encoded and uploaded. execute validates requestId and group and starts
 * UploadActivity with them and the optional format. In the activity, each task's success callback
 * starts the next step: picture source, ResizeTask into a cache file, RotateTask when the EXIF
 * orientation calls for it, ToBase64Task, then UploadTask. Every failure or cancel sends a
 * callback with null data and a message, then finishes the activity; success returns the base64
 * data, the format and the url.
 */
package com.renravel.zbi.commands.photoupload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.renravel.zbi.Config;
import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.commands.tasks.ResizeTask;
import com.renravel.zbi.commands.tasks.RotateTask;
import com.renravel.zbi.commands.tasks.ToBase64Task;
import com.renravel.zbi.commands.tasks.UploadTask;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.utilities.ResourceUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadPhoto implements Executable
{
  private static final String TAG = UploadPhoto.class.getSimpleName();

  @Override
  public void execute(Map<String, Object> map, Context context) throws MissingArgumentException
  {
    // A missing requestId throws because every later result, error or cancel is addressed by it.
    String callbackId = (String)map.get("requestId");
    Log.d(TAG, "Recieved callback 'requestId': " + callbackId);
    
    if (callbackId == null)
    {
      throw new MissingArgumentException("You must specify param: requestId");
    }
    
    String group = (String)map.get("group");
    
    // An empty group is rejected the same way as a missing one.
    if (group == null || group.length() < 1)
    {
      ZBi.getInstance().sendClientErrorCallback(callbackId, GenericError.IncorrectParams);
    }
    else if (!NetworkUtility.isNetworkConnectionAvailable())
    {
      Log.w(TAG, "Network not available");
      ZBi.getInstance().sendClientErrorCallback(callbackId, GenericError.NetworkNotAvailable);
    }
    else
    {
      Intent intent = new Intent(context, UploadActivity.class);
      intent.putExtra(UploadActivity.EXTRA_REQUEST_ID, callbackId);
      Object format = map.get("format");
      // Format is optional; when it is absent the activity falls back to JPEG.
      if (format != null) { intent.putExtra(UploadActivity.EXTRA_FORMAT, (String)format); }
      intent.putExtra(UploadActivity.EXTRA_GROUP, group);
      // The context passed in may not be an Activity, and starting an activity from a non-activity
      // context requires a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      context.startActivity(intent);
    }
  }
  
  /**
   * Keeps the request state in fields across the asynchronous steps and implements every task
   * listener itself, so each task reports back to this activity.
   */
  public static class UploadActivity extends Activity implements ResizeTask.ResizeListener, UploadTask.UploadListener, ToBase64Task.EncodeListener, RotateTask.RotateListener
  {
    public static final String EXTRA_REQUEST_ID = UploadActivity.class.getName() + ".intentExtraRequestId";
    /**
     * Only the key string matters here; execute and onCreate both use this constant, so they
     * agree.
     */
    public static final String EXTRA_FORMAT = ChoosePhoto.ChooserActivity.class.getName() + ".intentExtraFormat";
    public static final String EXTRA_GROUP = UploadActivity.class.getName() + ".intentExtraGroup";
        
    private static final String TAG = "UploadActivity";

    private static final int REQUEST_SELECT_PICTURE = 0x01;
    private static final int REQUEST_CAMERA = 0x02;

    /**
     * These indexes must match the order of entries in the com_renravel_zbi_photoChooserChoices
     * array.
     */
    private static final int DIALOG_TAKE_PHOTO = 0;
    private static final int DIALOG_CHOOSE_EXISTING = 1;

    /**
     * Set from the launching intent in onCreate and used to address every callback.
     */
    private String callbackId;
    /**
     * Base64 text from the encode step, held until the upload succeeds so it can be returned
     * together with the url.
     */
    private String encodedImage;
    private String group;
    /**
     * Becomes "JPEG" when it is still null at the first processFormat call, so the result always
     * carries a format name.
     */
    private String format;
    /**
     * Uri of the source image: either the MediaStore row created for the camera, or the uri
     * returned by the picker.
     */
    private Uri mCameraPic;
    /**
     * Set only in takePhoto; tells finalize that the source file was created here and may be
     * deleted.
     */
    private boolean mIsCameraPic;
    /**
     * Appended to the cache directory path, hence the leading slash; resize, rotate, encode and
     * upload all read or write this one file.
     */
    private static final String PIC_LOCATION = "/tempUploadPhoto.jpg";
    /**
     * Used only as the MediaStore title of the camera row, not as a file path.
     */
    private static final String CAMERA_PIC_LOCATION = "tempUploadCameraPhoto.jpg";

    /**
     * Resolves a content uri to a file path through the MediaStore DATA column. Returns null only
     * for a null uri, and "" when the row is empty, the column is missing, or there is no cursor
     * and the uri is not a file uri.
     */
    private String getPicPath(Uri uri)
    {
      Log.d(TAG, "getPicPath");
      String imagePath = null;
      if (uri != null)
      {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // No cursor: the path of a file uri, as ChoosePhoto does
        if (cursor == null)
          return "file".equals(uri.getScheme()) ? uri.getPath() : "";
        try
        {
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          imagePath = cursor.moveToFirst() ? cursor.getString(column_index) : "";
        }
        catch (IllegalArgumentException e)
        {
          imagePath = "";
        }
        finally
        {
          cursor.close();
        }
        Log.d(TAG, "getPicPath: " + imagePath);
      }
      
      return imagePath;
    }

    /**
     * @return 0 if orientation not found
     */
    private int getRequiredRotationFromExif(String imagePath)
    {
      // Maps the EXIF orientation tag to clockwise degrees for RotateTask; for example,
      // ORIENTATION_ROTATE_90 gives 90. Mirrored or other values, and any file that cannot be
      // read, leave 0, so no rotation happens.
      int rotation = 0;
      
      try
      {
        ExifInterface exif = new ExifInterface(imagePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Log.d(TAG, "Image Orientation: " + orientation);
        
        switch (orientation)
        {
          case ExifInterface.ORIENTATION_NORMAL:
            rotation = 0;
            break;
          case ExifInterface.ORIENTATION_ROTATE_90:
            rotation = 90;
            break;
          case ExifInterface.ORIENTATION_ROTATE_180:
            rotation = 180;
            break;
          case ExifInterface.ORIENTATION_ROTATE_270:
            rotation = 270;
            break;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      
      return rotation;
    }
    
    /**
     * The location is fixed, so each run overwrites the previous temporary picture.
     */
    private String getTempPicPath()
    {
      Log.d(TAG, "getTempPicPath");
      return getCacheDir().getAbsolutePath()+PIC_LOCATION;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);

      // All three values come from the intent built by execute; format may be null.
      callbackId = getIntent().getStringExtra(EXTRA_REQUEST_ID);
      group = getIntent().getStringExtra(EXTRA_GROUP);
      format = getIntent().getStringExtra(EXTRA_FORMAT);

      // When Camera.open throws, the catch skips the source dialog and goes straight to the
      // picker; Kindle Fire devices also go straight to the picker.
      try
      {
        // Probe for a usable camera; devices without one throw here
        Camera camera = Camera.open();
        // Released at once, because the camera is only probed here and the capture itself is done
        // by another app.
        camera.release();
        
        if (!isKindleFire())
        {
          choosePhotoSource();
        }
        else
        {
          chooseExisting();
        }
      }
      catch (RuntimeException e)
      {
        chooseExisting();
      }
    }

    /**
     * Shows a list whose positions map to DIALOG_TAKE_PHOTO and DIALOG_CHOOSE_EXISTING; back, an
     * outside touch or Cancel all report "Selection canceled" and close the activity.
     */
    public void choosePhotoSource()
    {
      Log.d(TAG, "choosePhotoSource");
      
      AlertDialog.Builder builder = new AlertDialog.Builder(UploadActivity.this);
      builder.setTitle("Choose photo");
      builder.setCancelable(true);
      builder.setOnCancelListener(new DialogInterface.OnCancelListener()
      {
        @Override
        public void onCancel(DialogInterface dialog)
        {
          ZBi.getInstance().sendClientCallback(callbackId, null, "Selection canceled");
          finish();
        }
      });
      builder.setItems(ResourceUtility.getArrayByName(UploadActivity.this, "com_renravel_zbi_photoChooserChoices"), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface arg0, int which)
        {
          switch (which)
          {
            case DIALOG_TAKE_PHOTO:
              takePhoto();
              break;
            case DIALOG_CHOOSE_EXISTING:
              chooseExisting();
              break;
          }
        }
      });
      builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
          ZBi.getInstance().sendClientCallback(callbackId, null, "Selection canceled");
          finish();
        }
      });
      
      builder.show();
    }

    /**
     * Runs when the garbage collector reclaims the activity, and deletes the camera file if this
     * run created one.
     */
    @Override
    public void finalize()
    {
      Log.d(TAG, "ChoosePhoto got finalized!");
     File cameraImage = new File(getPicPath(mCameraPic));
     
     if (mIsCameraPic && cameraImage.exists())
     {
        cameraImage.delete();
     }
    }

    /**
     * Opens a system chooser for any image type; the result arrives in onActivityResult as
     * REQUEST_SELECT_PICTURE.
     */
    private void chooseExisting()
    {
      Log.d(TAG, "chooseExisting");
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }

    private void takePhoto()
    {
      Log.d(TAG, "takePhoto");
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.TITLE, CAMERA_PIC_LOCATION);
      // Inserting an empty row yields a content uri that the camera app writes the full-size photo
      // to through EXTRA_OUTPUT; the uri is kept so the file can be found after capture or removed
      // on cancel.
      mCameraPic = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      mIsCameraPic = true;
      intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPic);
      startActivityForResult(Intent.createChooser(intent, "Upload a thing"), REQUEST_CAMERA);
    }

    /**
     * Request codes other than the two started here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      Log.d(TAG, "onActivityResult: " + requestCode);
      switch (requestCode)
      {
        case REQUEST_SELECT_PICTURE:
          if (resultCode == RESULT_OK)
          {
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
          if (resultCode == RESULT_OK)
          {
            // The photo is located through the saved uri rather than the returned intent, since it
            // was written to EXTRA_OUTPUT.
            resizeImage(getPicPath(mCameraPic));
          }
          else
          {
            if (mCameraPic != null)
            {
              // Removes the row inserted in takePhoto so that a canceled capture leaves no empty
              // MediaStore entry.
              getContentResolver().delete(mCameraPic, null, null);
            }
            ZBi.getInstance().sendClientCallback(callbackId, null, "Selection canceled");
            finish();
          }
          break;
      }
    }

    private void handlePictureSelected(Intent data)
    {
      Log.d(TAG, "handlePictureSelected");
      // Stored in the same field as a camera uri so onResizeSuccess can read EXIF from the
      // original picture; mIsCameraPic is left unset, so the picked file is not deleted.
      mCameraPic = data.getData();
      resizeImage(getPicPath(mCameraPic));
    }

    /**
     * Resizes the source into the temp file; onResizeSuccess or onResizeFail continues the chain.
     */
    private void resizeImage(String path)
    {
      Log.d(TAG, "resizeImage: " + path);
      ResizeTask rt = new ResizeTask(path, getTempPicPath());
      rt.setListener(this);
      processFormat(rt);
      rt.execute();
    }
    
    private void rotateImage(String path, int requiredRotation)
    {
      Log.d(TAG, "rotateImage: " + path);
      // Source and destination are both the temp file, so the rotation replaces the resized image
      // in place.
      RotateTask rt = new RotateTask(path, getTempPicPath(), requiredRotation);
      rt.setListener(this);
      processFormat(rt);
      rt.execute();
    }
    
    /**
     * Matches the requested name against CompressFormat case-insensitively, so "png" selects PNG.
     * If nothing matches, setFormat is not called and the field keeps the caller's string, which
     * is later returned in the result.
     */
    private void processFormat(ResizeTask rt)
    {
      if (format == null)
      {
        rt.setFormat(Bitmap.CompressFormat.JPEG);
        format = Bitmap.CompressFormat.JPEG.name();
      }
      else
      {
        for (Bitmap.CompressFormat ef : Bitmap.CompressFormat.values())
        {
          if (ef.name().equalsIgnoreCase(format))
          {
            rt.setFormat(ef);
          }
        }
      }
    }
    
    /**
     * Uses the same matching as the ResizeTask overload; a null format becomes JPEG here too.
     */
    private void processFormat(RotateTask rt)
    {
      if (format == null)
      {
        rt.setFormat(Bitmap.CompressFormat.JPEG);
        format = Bitmap.CompressFormat.JPEG.name();
      }
      else
      {
        for (Bitmap.CompressFormat ef : Bitmap.CompressFormat.values())
        {
          if (ef.name().equalsIgnoreCase(format))
          {
            rt.setFormat(ef);
          }
        }
      }
    }

    @Override
    public void onEncodeFail()
    {
      Log.d(TAG, "onEncodeFail");
      ZBi.getInstance().sendClientCallback(callbackId, null, "Problem encoding image");
      Toast.makeText(UploadActivity.this, "Error encoding image!", Toast.LENGTH_SHORT).show();
      finish();
    }

    @Override
    public void onEncodeSuccess(String imageData)
    {
      Log.d(TAG, "onEncodeSuccess");
      encodedImage = imageData;
      Toast.makeText(this, "Photo encoded!", Toast.LENGTH_SHORT).show();
      
      // Uploads the temp file itself, not the base64 text; encodedImage is only returned to the
      // page.
      UploadTask uploadTask = new UploadTask(new File(getTempPicPath()), new Config().getPropertyString(Config.Property.PhotoUploadUrl), group);
      uploadTask.setListener(this);
      uploadTask.execute();
    }

    @Override
    public void onResizeFail()
    {
      Log.d(TAG, "onResizeFail");
      ZBi.getInstance().sendClientCallback(callbackId, null, "Problem resizing photo");
      Toast.makeText(UploadActivity.this, "Couldn't resize photo", Toast.LENGTH_SHORT).show();
      finish();
    }

    @Override
    public void onResizeSuccess()
    {
      Log.d(TAG, "onResizeSuccess");
      String picPath = getPicPath(mCameraPic);
      // Orientation is read from the original picture, and from the temp file only when there is
      // no uri. For example, a tag of ROTATE_180 gives 180, so the temp file is rotated before
      // encoding, while 0 goes straight to encoding.
      int requiredRotation = getRequiredRotationFromExif(picPath == null ? getTempPicPath() : picPath);
      if (requiredRotation != 0)
      {
        Log.d(TAG, "onResizeSuccess: requires rotation");
        rotateImage(getTempPicPath(), requiredRotation);
      }
      else
      {
        ToBase64Task encodeTask = new ToBase64Task(new File(getTempPicPath()));
        encodeTask.setListener(this);
        encodeTask.execute();
      }
    }

    @Override
    public void onUploadSuccess(String imageUrl)
    {
      Log.d(TAG, "onUploadSuccess");
      Map<String, String> dataMap = new HashMap<String, String>();
      dataMap.put("imageData", encodedImage);
      dataMap.put("format", format);
      dataMap.put("url", imageUrl);
      // The result JSON has the keys imageData, format and url.
      ZBi.getInstance().sendClientCallback(callbackId, ZBi.Gson_Parser.toJson(dataMap), "Problem uploading image");
      Toast.makeText(this, "Photo uploaded!", Toast.LENGTH_SHORT).show();
      finish();
    }

    @Override
    public void onUploadFail()
    {
      Log.d(TAG, "onUploadFail");
      ZBi.getInstance().sendClientCallback(callbackId, null, "Problem uploading image");
      Toast.makeText(this, "Error uploading image!", Toast.LENGTH_SHORT).show();
      finish();    
    }

    @Override
    public void onRotateFail()
    {
      Log.d(TAG, "onRotateFail");
      ZBi.getInstance().sendClientCallback(callbackId, null, "Problem rotating photo");
      Toast.makeText(UploadActivity.this, "Couldn't rotate photo", Toast.LENGTH_SHORT).show();
      finish();      
    }

    @Override
    public void onRotateSuccess()
    {
      Log.d(TAG, "onRotateSuccess");
      // Encodes the rotated temp file, rejoining the path taken when no rotation was needed.
      ToBase64Task encodeTask = new ToBase64Task(new File(getTempPicPath()));
      encodeTask.setListener(this);
      encodeTask.execute();
      
    }

    private boolean isKindleFire()
    {
      // Both the manufacturer and the model must match exactly, with case respected.
      return Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("Kindle Fire");
    }

}

}
