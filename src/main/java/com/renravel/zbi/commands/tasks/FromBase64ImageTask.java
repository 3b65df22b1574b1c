package com.renravel.zbi.commands.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Decodes a base64 image string into a Bitmap off the UI thread and hands the result to a weakly
 * held listener, so the task never keeps the listener alive.
 */
public class FromBase64ImageTask extends AsyncTask<Void, Void, Bitmap> {
    public static final String TAG = "UploadTask";
    private String encodedImage;
    private WeakReference<DecodeListener> ref;

    public interface DecodeListener {
        public void onDecodeSuccess(Bitmap bmp);
        public void onDecodeFail();
    }

    public FromBase64ImageTask(String encodedImage) {
        this.encodedImage = encodedImage;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bmp;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed base64 throws and is caught below. Bytes that
            // are not a decodable image make decodeByteArray return null. Either way onDecodeFail
            // is called.
            byte[] decodedByte = Base64.decode(encodedImage, 0);
            bmp= BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        }
        catch (Exception e) {
            Log.d(TAG, "Problem decoding", e);
            bmp = null;
        }
        return bmp;
    }

    //on execute hand the decoded bitmap to the listener
    protected void onPostExecute(final Bitmap result) {
        // If setListener was never called, or the listener has been garbage collected, the call
        // throws, the exception is logged here, and no callback runs.
        try {
            if (result != null) {
                ref.get().onDecodeSuccess(result);
            } else {
                ref.get().onDecodeFail();
            }
        } catch (Exception e) {
            Log.d(TAG, "Unable to process postExecute");
        }
    }


    public void setListener(DecodeListener listener) {
        this.ref = new WeakReference<DecodeListener>(listener);
    }
}
