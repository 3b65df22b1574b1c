package com.renravel.zbi.commands.tasks;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Reads a whole file into memory and base64-encodes it into a single line.
 */
public class ToBase64Task extends AsyncTask<Void, Void, String> {
    public static final String TAG = "UploadTask";
    private File file;
    private WeakReference<EncodeListener> ref;

    public interface EncodeListener {
        public void onEncodeSuccess(String encodedImage);
        public void onEncodeFail();
    }

    public ToBase64Task(File file) {
        this.file = file;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        try {
            FileInputStream buf = new FileInputStream(file);
            long length = file.length();
            // A Java array is indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot
            // fit in one buffer.
            if (length > Integer.MAX_VALUE) {
                buf.close();
                throw new IOException("File is too big");
            }
            byte[] buffer = new byte[(int)length];

            // read in what's in the input stream, store it in the byte array
            int offset = 0;
            int count;
            while (offset < buffer.length
                    && (count = buf.read(buffer, offset, buffer.length - offset)) != -1) {
                offset += count;
            }
            // clean up
            buf.close();
            // NO_WRAP leaves out line breaks. Every 3 input bytes become 4 characters, so 300
            // bytes give 400 characters.
            result = Base64.encodeToString(buffer, Base64.NO_WRAP);
        }
        catch (Exception e) {
            Log.d(TAG, "Problem encoding", e);
        }
        return result;
    }

    protected void onPostExecute(String encodedImage) {
        // A null result, an unset listener or a collected listener all end here. The last two are
        // only logged.
        try {
            if (encodedImage != null) {
                ref.get().onEncodeSuccess(encodedImage);
            } else {
                ref.get().onEncodeFail();
            }
        }
        catch (Exception e) {
            Log.d(TAG, "Unable to process postExecute");
        }
    }

    public void setListener(EncodeListener listener) {
        this.ref = new WeakReference<EncodeListener>(listener);
    }
}
