/*
 * Downloads the first URL passed to execute on a background thread, decodes it to a Bitmap, then
 * sets it as the ImageView's background on the UI thread.
 */
package com.bravitor.account.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image off the UI thread and sets it as the view's background.
 */
public class LoadImagesTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageView imageView;

    public LoadImagesTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only urls[0] is used; any failure, including an image that cannot be decoded, gives
        // null.
        try (InputStream is = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap leaves the view's current background unchanged.
        if (bitmap != null) {
            imageView.setBackground(new BitmapDrawable(imageView.getResources(), bitmap));
        }
    }
}
