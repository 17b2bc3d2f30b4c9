/*
 * Hands a picture to a DownloadCallback, keyed by a caller-chosen preference key. The copy in the
 * app's external Pictures directory is reused only when it exists and SDK_PREF records the same
 * downloadPath under prefKey. Otherwise the picture is downloaded, resized to MIN_IMG_WIDTH by
 * MIN_IMG_HEIGHT, written as PNG and its path recorded, and the callback gets onSuccess or
 * onFailed accordingly.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import ixrelio.inf.DownloadCallback;
import ixrelio.task.ImageDownloader;

public class DownloadManager
{
    private boolean sameURI(String first,String second)
    {
        // A string that is no valid URI, such as a path with a space, is compared as text. The
        // empty default "" parses to an empty URI, which cannot equal a real download path.
        try {
            URI uriFirst = URI.create(first);
            URI uriSecond = URI.create(second);
            // URI.equals ignores letter case in the scheme and host but not in the path, so two
            // download paths that differ only in HTTP versus http count as the same picture.
            return uriFirst.equals(uriSecond);
        } catch (IllegalArgumentException e) {
            return first.equals(second);
        }
    }

    public  void loadImage(final Activity activity, final String downloadPath, final String prefKey, final String filename, final DownloadCallback callback)
    {
        final SharedPreferences preferences = activity.getSharedPreferences(Const.SDK_PREF, Context.MODE_PRIVATE);

        // Only a true result from compress sets success. An exception, a null resized bitmap or a
        // failed compress all end in onFailed without touching the preference.
        boolean success = false;
        final File firstExternalPicture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/"+filename);
        if( sameURI(preferences.getString(prefKey, ""), downloadPath) && firstExternalPicture.exists())
        {
            callback.onSuccess(Uri.fromFile(firstExternalPicture));
        }
        else
        {
            try {
                // Download the picture
                Bitmap imgSrc = new ImageDownloader().execute(downloadPath).get();
                Bitmap resizeSrc = AndroidUtility.resizedBitmap(imgSrc, Const.MIN_IMG_WIDTH, Const.MIN_IMG_HEIGHT);
                if(resizeSrc != null) {
                    try (FileOutputStream fos = new FileOutputStream(firstExternalPicture)) {
                        success = resizeSrc.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    }
                }
            } catch (Exception e) {
                try
                {
                    GtLog.d(Const.LOG_TAG, "loadImage failed: " + e.getMessage());
                }
                catch (Exception logError)
                {
                    Log.e(Const.LOG_TAG, logError.getMessage());
                }
                e.printStackTrace();
            }

            if(success) {
                // The path is recorded only after a successful write, so the next call with the
                // same path and prefKey finds a match and skips the download.
                preferences.edit().putString(prefKey, downloadPath).apply();
                callback.onSuccess(Uri.fromFile(firstExternalPicture));
            } else {
                callback.onFailed();
            }
        }
    }
}
