/*
 * Fetches an image from a URL on a background thread and decodes it into a Bitmap. On the UI
 * thread it then shows the image in an ImageView or, when only a TextView was given, as that
 * view's bottom drawable, and finally hides an optional progress view. Each constructor installs
 * an HTTP response cache of up to 8 MB, and both connection types turn caching on, so repeated
 * fetches can be served from it. A malformed URL, an I/O error or undecodable data all yield null
 * and leave the target view unchanged.
 */
package com.jalbelor.footmarkssdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * The stream is kept in a field so that the finally blocks in doInBackground can close
     * whichever stream was opened.
     */
    private InputStream is;

    /**
     * Uses the internal cache directory if a temp file can be created there, and otherwise falls
     * back to the external cache directory. If that is null too, the method returns without
     * installing a cache, and any exception from HttpResponseCache.install is printed and
     * swallowed.
     */
    public void installCache(){
        File httpCacheDir = mContext.getCacheDir();
        // fall back to the external cache dir if the internal one isn't writable
        try {
            // Checks that the directory is writable by creating a file in it. That file is
            // deleted afterwards.
            File.createTempFile("test", "cache", httpCacheDir).delete();
        } catch (Exception e) {
            httpCacheDir = mContext.getExternalCacheDir();
            if(httpCacheDir == null)
                return;
        }
        try {
            HttpResponseCache.install(httpCacheDir, MAX_CACHE_SIZE);
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

    // 8MB
    private static final long MAX_CACHE_SIZE = 1024 * 1024 * 8; 
    private final Context mContext;
    private final ImageView mImageView;
    private final TextView mTextView;
    private final View mProgressView;

    public DownloadImageTask(Context ctx, ImageView imageView) {
        mContext = ctx;
        mImageView = imageView;
        mProgressView = null;
        mTextView = null;
        installCache();
    }

    public DownloadImageTask(Context ctx, ImageView imageView, View progressView) {
        mContext = ctx;
        mImageView = imageView;
        mProgressView = progressView;
        mTextView = null;
        installCache();
    }


    public DownloadImageTask(Context ctx, TextView textView) {
        mContext = ctx;
        mImageView = null;
        mProgressView = null;
        mTextView = textView;
        installCache();
    }

    /**
     * Only urls[0] is read. A null first URL returns null without opening any connection.
     */
    protected Bitmap doInBackground(String... urls) {
        Bitmap bmp = null;

        if (urls[0] != null) {
            URL url;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e1) {
                return bmp;
            }

           // A protocol containing "https" takes the HttpsURLConnection branch and any other
           // protocol takes the HttpURLConnection branch, with the same steps in both.
           // BitmapFactory.decodeStream returns null for data it cannot decode.
           if (url.getProtocol().contains("https")) {
                try {
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(true);
                    urlConnection.connect();
                    is = urlConnection.getInputStream();
                bmp = BitmapFactory.decodeStream(is);
                } catch (NullPointerException e) {
                } catch (IOException e) {
                }
                finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else {
               try {
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(true);
                    urlConnection.connect();
                    is = urlConnection.getInputStream();
                    bmp = BitmapFactory.decodeStream(is);

                } catch (NullPointerException e) {

                } catch (IOException e) {

                }
                finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

           }
        }
        return bmp;
    }

    /**
     * Runs on the UI thread with the bitmap from doInBackground. The ImageView takes priority over
     * the TextView, and passing d as the fourth argument of
     * setCompoundDrawablesWithIntrinsicBounds places the image below the text.
     */
    protected void onPostExecute(Bitmap result) {
        if(result!=null) {
                BitmapDrawable d = new BitmapDrawable(
                        mContext.getResources(),
                        result
                        );

                if(mImageView != null) {
                    mImageView.setImageDrawable(d);
                }
                else if(mTextView != null) {

                    mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
                }
        }
        // The progress view is hidden whether the download succeeded or not.
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }

    }
}
