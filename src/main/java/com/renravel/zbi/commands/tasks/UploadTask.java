package com.renravel.zbi.commands.tasks;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts a multipart form with a "group" part and a "media" part. The response body is returned
 * only when it starts with "http".
 */
public class UploadTask extends AsyncTask<Void, Void, String> {
    public static final String TAG = "UploadTask";
    private File file;
    private String url;
    private String group;
    private WeakReference<UploadListener> ref;
    private String mimeType;
    private String data;

    public interface UploadListener {
        public void onUploadSuccess(String url);
        public void onUploadFail();
    }

    public UploadTask(File file, String url, String group) {
        this.file = file;
        this.url = url;
        this.group = group;
    }

    /**
     * data is base64 text. A non-null mimeType makes doInBackground send data instead of a file.
     */
    public UploadTask(String data, String mimeType, String url, String group) {
        this((File)null, url, group);
        this.mimeType = mimeType;
        this.data = data;
    }

    @Override
    protected String doInBackground(Void... params) {
        String fileName = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(url);

            // BROWSER_COMPATIBLE writes part headers the way browsers do for form uploads.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            StringBody groupBody = new StringBody(this.group);
            entity.addPart("group", groupBody);
            Log.d(TAG, "MimeType: "+this.mimeType);
            // With a mimeType, the decoded bytes are sent under the file name "image.jpg" whatever
            // the type is. Otherwise the file field is sent and must be non-null.
            if(this.mimeType != null) {
                byte imgBytes[] = Base64.decode(data, 0);
                entity.addPart("media", new ByteArrayBody(imgBytes, this.mimeType, "image.jpg"));
            }else{
                FileBody contentFile = new FileBody(file);
                entity.addPart("media", contentFile);
            }
            postRequest.setEntity(entity);
            HttpResponse fileResponse = httpClient.execute(postRequest);


            if (entity != null) {
                entity.consumeContent();
            }

            //cleanup old temp file if possible
            File tempFile = new File("temp.bin");
            tempFile.delete();

            //contents is kept only when it is a URL
            String contents = EntityUtils.toString(fileResponse.getEntity());
            Log.d(TAG, "Result: " + contents);
            if (contents != null && contents.startsWith("http")) {
                fileName = contents;
            }
        }
        catch (Exception e) {
            Log.d(TAG, "problem uploading.", e);
        }
        return fileName;
    }

    protected void onPostExecute(String fileAndName) {
        try {
            // If there is no listener, or it was collected, no callback is made.
            if (fileAndName != null) {
                ref.get().onUploadSuccess(fileAndName);
            }
            else {
                ref.get().onUploadFail();
            }
        }
        catch (Exception e) { }
    }

    public void setListener(UploadListener listener) {
        this.ref = new WeakReference<UploadListener>(listener);
    }
}
