/*
 * Callback that receives a download's result Uri on success, or a signal that it failed.
 */
package ixrelio.inf;

import android.net.Uri;

public interface DownloadCallback {
  void onSuccess(Uri result);
  void onFailed();
}
