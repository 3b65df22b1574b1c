/*
 * Handles a web-player command that uploads an image already supplied as a base64 string. execute
 * checks the arguments and the network, then starts an UploadTask whose result comes back through
 * the listener field. Both listener callbacks answer the caller under the requestId that execute
 * stored. A missing requestId throws, because without it no answer can be sent; any other bad
 * input or a lost connection is reported back as an error callback instead.
 */
package com.renravel.zbi.commands.photoupload;

import android.content.Context;
import android.util.Log;

import com.renravel.zbi.Config;
import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.commands.tasks.UploadTask;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.HashMap;
import java.util.Map;

public class UploadData implements Executable
{
  private static final String TAG = UploadData.class.getSimpleName();
  /**
   * Kept as a field because the listener reads it when the upload finishes, after execute has
   * returned; a second execute on this instance before then changes which request receives the
   * result.
   */
  protected String requestId;

  @Override
  public void execute(Map<String, Object> data, Context context) throws MissingArgumentException
  { 
    requestId = (String)data.get("requestId");    
    Log.d(TAG, "Recieved callback 'requestId': " + requestId);
    
    if (requestId == null)
    {
      throw new MissingArgumentException("You must specify param: requestId");
    }
    
    String mimeType = (String)data.get("mimeType");
    String base64Data = (String)data.get("base64Data");
    String group = (String)data.get("group");
    
    // Checked in order, so only the first missing parameter is logged; each one yields the same
    // IncorrectParams error and no upload starts.
    if (mimeType == null)
    {
      Log.w(TAG, "Param 'mimeType' was null; required");
      ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
    }
    else if (base64Data == null)
    {
      Log.w(TAG, "Param 'base64Data' was null; required");
      ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
    }
    else if (group == null)
    {
      Log.w(TAG, "Param 'group' was null; required");
      ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
    }
    else if (!NetworkUtility.isNetworkConnectionAvailable())
    {
      Log.w(TAG, "Network not available");
      ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);
    }
    else
    {
      // The upload target comes from configuration, not from the command arguments.
      UploadTask uploadTask = new UploadTask(base64Data, mimeType, new Config().getPropertyString(Config.Property.PhotoUploadUrl), group);
      uploadTask.setListener(listener);
      uploadTask.execute();
    }
  }
  

  UploadTask.UploadListener listener = new UploadTask.UploadListener()
  {
    @Override
    public void onUploadSuccess(String imageUrl)
    {
      Map<String, String> dataMap = new HashMap<String, String>();
      dataMap.put("url", imageUrl);
      // Success returns a JSON object holding only the uploaded image's url.
      ZBi.getInstance().sendClientCallback(requestId, ZBi.Gson_Parser.toJson(dataMap), "Problem uploading image");
    }

    @Override
    public void onUploadFail()
    {
      ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
    }
  };
}
