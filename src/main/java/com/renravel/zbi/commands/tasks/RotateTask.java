package com.renravel.zbi.commands.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Rotates an image by angle degrees and writes it to imageDestination. The default is JPEG at
 * quality 75.
 */
public class RotateTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "ResizeTask";
    private String imageLocation;
    private Bitmap bitmap;
    private String imageDestination;
    private int angle;
    private WeakReference<RotateListener> ref;
    private Bitmap.CompressFormat format;
    private static final int COMPRESSION = 75;

    public interface RotateListener {
        public void onRotateSuccess();
        public void onRotateFail();
    }

    /**
     * The task takes over this bitmap: it is recycled during the task, so the caller must not use
     * it afterwards.
     */
    public RotateTask(Bitmap bitmap, String imageDestination, int angle) {
        this.bitmap = bitmap;
        this.imageDestination = imageDestination;
        this.angle = angle;
        this.format = Bitmap.CompressFormat.JPEG;
    }

    public RotateTask(String imageLocation, String imageDestination, int angle) {
        this.imageLocation = imageLocation;
        this.imageDestination = imageDestination;
        this.angle = angle;
        this.format = Bitmap.CompressFormat.JPEG;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Bitmap decodedByte;
        try {
            if (this.bitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves both dimensions first. A 4000x3000 file decodes as
                // 2000x1500.
                options.inSampleSize = 2;
                decodedByte = BitmapFactory.decodeFile(imageLocation, options);
            } else {
                decodedByte = this.bitmap;
            }
            if (decodedByte == null) {
                Log.d(TAG, "Inbound bitmap was null; unable to resize");
                return false;
            }
            Matrix matrix = new Matrix();
            // The angle is in degrees. Turning 2000x1500 by 90 gives 1500x2000. Angles that are
            // not multiples of 90 widen the output to the rotated bounding box, and filtering
            // smooths the edges.
            matrix.postRotate(angle);
            Bitmap rotated = Bitmap.createBitmap(decodedByte, 0, 0, decodedByte.getWidth(), decodedByte.getHeight(), matrix, true);

            File tempFile = new File(imageDestination);
            if (tempFile.exists()) {
                tempFile.delete();
                tempFile = new File(imageDestination);
            }
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                // Quality 75 matters only for lossy formats; Android ignores it for PNG.
                rotated.compress(this.format, COMPRESSION, fos);
            } finally {
                fos.close();
            }

            // Cleanup the source bitmap
            decodedByte.recycle();

        } catch (Exception e) {
            Log.d(TAG, "problem rotating!", e);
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
            if (success) {
                // If there is no listener, or it was collected, no callback is made.
                ref.get().onRotateSuccess();
            }
            else {
                ref.get().onRotateFail();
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

    public void setListener(RotateListener listener) {
        this.ref = new WeakReference<RotateListener>(listener);
    }

}
