/*
 * Delivers a picture to a DownloadCallback. If a file of the given name already exists in the
 * app's private files directory, that file is reused; otherwise downloadPath is fetched with
 * ImageDownloader, saved there as PNG, and that file's Uri is reported. The cache is keyed by file
 * name alone, so a new downloadPath under an old filename keeps returning the old picture.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import ixrelio.inf.DownloadCallback;
import ixrelio.task.ImageDownloader;

public class DownloadInnerManager
{
    public  void loadImage(final Activity activity, final String downloadPath, final String filename, final DownloadCallback callback)
    {
        final File cachedFile = new File(activity.getFilesDir(), filename);
        if(cachedFile.exists()){
            callback.onSuccess(Uri.fromFile(cachedFile));
        }
        else{
            try {
                // Download the picture
                Bitmap imgSrc = new ImageDownloader().execute(downloadPath).get();
                if(imgSrc != null) {
                    // openFileOutput with MODE_PRIVATE writes into getFilesDir(), the directory
                    // cachedFile points to, and replaces any existing file, so the Uri reported
                    // next names the bytes just written.
                    try (FileOutputStream outputStream = activity.openFileOutput(filename, Context.MODE_PRIVATE)) {
                        imgSrc.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                    }
                    callback.onSuccess(Uri.fromFile(cachedFile));
                }
                else{
                    callback.onFailed();
                }

            } catch (Exception e) {
                // Even if GtLog itself throws, the fallback to Log.e keeps control moving on to
                // callback.onFailed.
                try
                {
                    GtLog.d(Const.LOG_TAG, "loadImage failed: " + e.getMessage());
                }
                catch (Exception logError)
                {
                    Log.e(Const.LOG_TAG, e.getMessage());
                }
                e.printStackTrace();
                callback.onFailed();
            }
        }
    }
}
