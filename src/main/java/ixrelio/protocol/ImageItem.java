/*
 * Holds an image's id and remote URL read from JSON, where missing keys give id 0 and an empty
 * URL. It also holds a local file Uri that is only set through setLocalFilePath.
 */
package ixrelio.protocol;

import android.net.Uri;

import org.json.JSONObject;

import ixrelio.common.GtLog;

public class ImageItem {
  private long imageId;
  private String imageUrl;
  private Uri localFilePath;

  public ImageItem(JSONObject json) {
    imageId = json.optLong("imageId");
    imageUrl = json.optString("imagePath");
  }

  public long getImageId() {
    return imageId;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  /**
   * Returns null with an error log when no Uri has been set. Otherwise it returns the Uri's path,
   * which can itself be null and is then only logged.
   */
  public String getLocalFilePath() {
    if(null == localFilePath) {
      GtLog.e("IxrelioSDK", "localFilePath is null");
      return null;
    }
    if(null == localFilePath.getPath()) {
      GtLog.e("IxrelioSDK", "localFilePath.getPath() is null");
    }
    return localFilePath.getPath();
  }

  public void setImageId(long imageId) {
    this.imageId = imageId;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setLocalFilePath(Uri localFilePath) {
    this.localFilePath = localFilePath;
  }
}
