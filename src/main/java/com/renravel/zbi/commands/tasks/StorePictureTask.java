package com.renravel.zbi.commands.tasks;

import android.annotation.SuppressLint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.renravel.zbi.ZBi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Saves an image, given as base64 or fetched from a URI, into the public Pictures directory. The
 * media scanner is then told about the file so it is indexed.
 */
public class StorePictureTask extends AsyncTask<Void, Void, Boolean> {

    public interface StorePictureTaskListener { public void onSuccess(); void onFailure(); }

    protected static final String FILE_EXTENSION = ".jpg";

    private static final String TAG = StorePictureTask.class.getSimpleName();

    private StorePictureTaskListener listener;
    private String base64Image;

    private URI uri;

    public StorePictureTask(StorePictureTaskListener listener, String base64Image) {
        this.listener = listener;
        this.base64Image = base64Image;
    }

    public StorePictureTask(StorePictureTaskListener listener, URI uri) {
        this.listener = listener;
        this.uri = uri;
    }

    @SuppressLint("SdCardPath")
    private File makePictureFile(String ext) {
        File out;
        long time = System.currentTimeMillis();
        out = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        out.mkdirs();
        if (!out.exists()) {
            out = new File("/sdcard/Pictures");
            out.mkdirs();
        }
        if (!out.exists()) {
            return null;
        }
        return new File(out, "picture-"+ time + ext);
    }

    private String storePicture(InputStream in, File out)
            throws IllegalStateException, IOException {

        String result = null;
        // A null out means no picture directory exists, so nothing is written and null is
        // returned.
        if (null != out) {

            result = writeToDisk(in, out);

            // scanFile needs a Context, taken here from the ZBi WebView, so ZBi must already have
            // one. The scan runs asynchronously, and its callback only logs.
            MediaScannerConnection.scanFile(ZBi.getInstance().getWebView().getContext(),
                    new String[]{out.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d(TAG, "Scan complete");
                        }
                    }
            );
            Log.d(TAG, "File location: "+ result);
        } else {
            Log.d(TAG, "File location: file null");
        }

        return result;
    }

    private String writeToDisk(InputStream in, File file) throws IllegalStateException, IOException {
        byte[] buff = new byte[1024];
        int read = 0;

        // fetchUrl returns null for non-200 responses and for errors. This turns that into an
        // IOException, which doInBackground reports as failure.
        if (in == null) {
            throw new IOException("NULL input stream in writeToDisk");
        }

        FileOutputStream fos = new FileOutputStream(file);

        try {
            // The loop ends at end of stream, when read returns -1.
            while ((read = in.read(buff)) > 0) {
                fos.write(buff, 0, read);
            }
            fos.flush();
        } finally {
            try {
                in.close();
            } finally {
                fos.close();
            }
        }

        return file.getAbsolutePath();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean success = false;
        if (uri != null) {
            Log.d(TAG, "About to fetch and store: "+ uri.toString());
            InputStream in = fetchUrl(uri.toString(), null);
            try {
                // A null path means no picture directory could be created.
                if (storePicture(in, makePictureFile(FILE_EXTENSION)) == null) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            success = true;
        } else if (base64Image != null) {
            Log.d(TAG, "About to convert base64 and store: "+ base64Image);
            try {
                byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
                ByteArrayInputStream in = new ByteArrayInputStream(decodedString);
                if (storePicture(in, makePictureFile(FILE_EXTENSION)) == null) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            success = true;
        } else {
            Log.w(TAG, "Nothing specified to store!");
        }
        return success;
    }

    /**
     * Returns the live response stream, which writeToDisk reads and closes. Any status other than
     * 200, or any exception, gives null. A null userAgent leaves the client's default header.
     */
    protected InputStream fetchUrl(String url, String userAgent) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);

            if (userAgent != null) {
                request.setHeader("User-Agent", userAgent);
            }

            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                return response.getEntity().getContent();
            }
        } catch (Exception e) { }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the UI thread. If there is no listener, the result is dropped.
        if (listener != null) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }
}
