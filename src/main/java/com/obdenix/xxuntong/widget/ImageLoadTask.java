/*
 * Downloads one image for a UrlImageSwitcher on the AsyncTask background thread, scales it to the
 * switcher's size, passes it to the switcher's saveBitmap and puts it in the application's image
 * cache. doInBackground hands the URL to loadUrlImage, which stores it in url and runs loadBitmap.
 * The same URL returns to onPostExecute, where applyImage looks it up in the cache. Nothing is
 * fetched when the network is down, and the cache lookup alone then decides what is shown.
 */
package com.obdenix.xxuntong.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.FileUtils;
import com.obdenix.xxuntong.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoadTask extends AsyncTask {
    final UrlImageSwitcher imageSwitcher;
    /**
     * Set from the first argument in loadUrlImage, read by loadBitmap, and used as the cache key.
     */
    String url;

    public ImageLoadTask(UrlImageSwitcher imageSwitcher) {
        super();
        this.imageSwitcher = imageSwitcher;
    }

    /**
     * Decodes in two passes over two connections: first only the image bounds, to choose a sample
     * size, then the pixels.
     */
    private void loadBitmap() {
        if (Utils.isNetworkConnected(imageSwitcher.context)) {
            BitmapDrawable d = null;
            String filename = FileUtils.getFileName(url);
            String filepath = FileUtils.imageDir + filename;

            InputStream inputStream = null;

            try {
                URL u = new URL(url);
                URLConnection urlConnection = u.openConnection();
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();

                int reqWidth = imageSwitcher.getWidth();
                int reqHeight = imageSwitcher.getHeight();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                // That pass used up the stream, so the pixels are read from a second fetch.
                inputStream.close();
                inputStream = u.openStream();

                int h = options.outHeight;
                int w = options.outWidth;
                // The sample size is the smaller of the width and height ratios, so neither side
                // falls below the switcher's size. Example: a 2000x1200 image for a 400x300
                // switcher gives min(5, 4) = 4 and decodes to 500x300. A switcher width or height
                // of 0 throws ArithmeticException, which the catch absorbs.
                int inSampleSize = Math.min(w / reqWidth, h / reqHeight);

                // A ratio of 0 or 1, from an image no larger than the switcher, means decoding at
                // full size. BitmapFactory rounds larger values down to a power of two.
                if (inSampleSize <= 1)
                    inSampleSize = 1;

                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = inSampleSize;
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options1);
                d = new BitmapDrawable(bitmap);
            } catch (Exception e) {
                // Any exception, from the network or from decoding, leaves d null, so the block
                // below saves and caches nothing.
                String msg = e.getMessage();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }

            // Only a built drawable is saved to filepath and put into the cache under url, where
            // applyImage finds it.
            if (d != null) {
                imageSwitcher.saveBitmap(d, filepath);
                ApplicationEx.getInstance().getImageCache().put(url, d);
                System.gc();
            }
        }
    }


    /**
     * Uses only the first string; the returned URL becomes the result passed to onPostExecute.
     */
    protected String loadUrlImage(String... strings) {
        url = strings[0];
        loadBitmap();
        return url;
    }

    /**
     * On a cache hit it calls the switcher's cancelLoad, sets its imageUrl to this URL and shows
     * the drawable; on a miss it passes null to setImageDrawable. AppState.pendingCount drops by
     * one in both cases, once per call.
     */
    public void applyImage(String url) {
        super.onPostExecute(url);
        Drawable d = (Drawable) ApplicationEx.getInstance().getImageCache().get(url);

        if (d == null) {
            imageSwitcher.setImageDrawable(d);
        } else {
            imageSwitcher.cancelLoad();
            imageSwitcher.imageUrl = url;
            imageSwitcher.setImageDrawable(d);
        }
        AppState.pendingCount--;
    }


    @Override
    protected Object doInBackground(Object... strings) {
        // The argument array itself must be a String[], as when execute is given one; an Object[]
        // holding strings throws ClassCastException here.
        return loadUrlImage((String[]) strings);
    }

    @Override
    public void onPostExecute(Object o) {
        // o is the URL that loadUrlImage returned.
        applyImage((String) o);
    }

    /**
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
