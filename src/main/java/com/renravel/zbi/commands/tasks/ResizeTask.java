package com.renravel.zbi.commands.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Scales an image so its longer side is exactly 800 px and writes it to imageDestination. The
 * default is JPEG at quality 75.
 */
public class ResizeTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "ResizeTask";
    private String imageLocation;
    private Bitmap bitmap;
    private String imageDestination;
    private WeakReference<ResizeListener> ref;
    private static final int MAX_DIMENSION = 800;
    private Bitmap.CompressFormat format;
    private static final int COMPRESSION = 75;

    public interface ResizeListener {
        public void onResizeSuccess();
        public void onResizeFail();
    }

    /**
     * The task takes over this bitmap: it is recycled during the task, so the caller must not draw
     * it afterwards.
     */
    public ResizeTask(Bitmap bitmap, String imageDestination) {
        this.bitmap = bitmap;
        this.imageDestination = imageDestination;
        this.format = Bitmap.CompressFormat.JPEG;
    }

    public ResizeTask(String imageLocation, String imageDestination) {
        this.imageLocation = imageLocation;
        this.imageDestination = imageDestination;
        this.format = Bitmap.CompressFormat.JPEG;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Bitmap decodedByte;
        try {
            if (this.bitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves both dimensions before scaling. A 4000x3000 file
                // decodes as 2000x1500.
                options.inSampleSize = 2;
                decodedByte = BitmapFactory.decodeFile(imageLocation, options);
            } else {
                decodedByte = this.bitmap;
            }
            if (decodedByte == null) {
                Log.d(TAG, "Inbound bitmap was null; unable to resize");
                return false;
            }
            Bitmap resized;
            // Only taller-than-wide images take this branch; square ones go to the else. The short
            // side is truncated. For 1500x2000 the ratio is 0.4, giving 600x800. Smaller images
            // are enlarged: 400x300 becomes 800x600.
            if (decodedByte.getHeight() > decodedByte.getWidth()) {
                float ratio = MAX_DIMENSION / (float) decodedByte.getHeight();
                int resizedWidth = (int) (ratio * decodedByte.getWidth());
                resized = Bitmap.createScaledBitmap(decodedByte, resizedWidth, MAX_DIMENSION, true);
            } else {
                float ratio = MAX_DIMENSION / (float) decodedByte.getWidth();
                int resizedHeight = (int) (ratio * decodedByte.getHeight());
                resized = Bitmap.createScaledBitmap(decodedByte, MAX_DIMENSION, resizedHeight, true);
            }
            File tempFile = new File(imageDestination);
            // Any existing file at the destination is removed before writing.
            if (tempFile.exists()) {
                tempFile.delete();
                tempFile = new File(imageDestination);
            }
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                // Quality 75 matters only for lossy formats; Android ignores it for PNG.
                resized.compress(this.format, COMPRESSION, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // Cleanup the source bitmap
            decodedByte.recycle();

        } catch (Exception e) {
            Log.d(TAG, "problem resizing!", e);
            return false;
        }
        return true;
    }

    public Bitmap.CompressFormat getFormat() {
        return this.format;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        try {
            // If there is no listener, or it was collected, no callback is made.
            if (success) {
                ref.get().onResizeSuccess();
            }
            else {
                ref.get().onResizeFail();
            }
        }
        catch (Exception e) {
            //do nothing
        }
        //Cleanup if possible
        if (bitmap != null) {
            bitmap.recycle();
        }

    }

    /**
     * This only takes effect if called before execute().
     */
    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    public void setListener(ResizeListener listener) {
        this.ref = new WeakReference<ResizeListener>(listener);
    }

}
