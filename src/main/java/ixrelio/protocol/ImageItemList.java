/*
 * Builds a list of T by calling, for each array entry, T's declared constructor that takes a
 * JSONObject. It can also map every item's id to its URL.
 */
package ixrelio.protocol;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ixrelio.common.GtLog;

public class ImageItemList<T extends ImageItem> extends ArrayList<T> {

  public ImageItemList(JSONArray arr, Class<T> clazz) {
    // A null array leaves the list empty.
    if(null != arr) {
      try {
        for(int i = 0; i < arr.length(); ++i) {
          JSONObject obj = arr.optJSONObject(i);
          T item = clazz.getDeclaredConstructor(JSONObject.class).newInstance(obj);
          add(item);
        }
      } catch(Exception e) {
        try {
          GtLog.i("IxrelioSDK", "ImageItemList: constructor error" + e.getMessage());
        } catch(Exception e1) {
          Log.e("IxrelioSDK", e1.getMessage());
        }
      }
    }
  }

  public HashMap<Long, String> getImageSource() {
    HashMap<Long, String> res = new HashMap<>();
    for(T item : this) {
      // When ids repeat, the URL of the later item wins.
      res.put(item.getImageId(), item.getImageUrl());
    }
    return res;
  }
}
