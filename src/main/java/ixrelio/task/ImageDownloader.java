package ixrelio.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

import ixrelio.common.GtLog;

/**
 * Downloads the image at the given URL; the result is null when it can't be fetched or decoded.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used; try-with-resources closes the stream on success and on
        // failure.
        try (InputStream in = new URL(urls[0]).openStream()) {
            // decodeStream also returns null for data it cannot decode as an image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            GtLog.w("IxrelioSDK", "ImageDownloader: " + urls[0] + " failed: " + e);
            return null;
        }
    }
}
