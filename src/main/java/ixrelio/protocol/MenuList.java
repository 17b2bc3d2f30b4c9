/*
 * Parses menu items, moves one chosen item to the end of the list, and turns the parameters of
 * items with option 0 into a float array.
 */
package ixrelio.protocol;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;

public class MenuList extends ImageItemList<MenuItem> {
  float[] setting_opParam;
  int iconSize;
  public MenuList(JSONArray arr) {
    super(arr, MenuItem.class);
    int minOrder = Integer.MAX_VALUE;
    MenuItem lastItem = null;
    for(MenuItem item : this) {
      // Among items with a non-zero option, the first one found with the smallest order gets
      // Integer.MAX_VALUE. Example: orders A 2, B 1, C 3 sort to A, C, B.
      if(item.getOption() != 0) {
        if(item.getOrder() < minOrder) {
          minOrder = item.getOrder();
          lastItem = item;
        }
      } else {
        // Each option-0 item replaces the array set by the one before it. The array is sized
        // before parsing, so "1.5,x" leaves it as [1.5, 0.0].
        try{
          String[] offset_array = item.getOpParam().split(",");
          setting_opParam = new float[offset_array.length];
          for(int i=0;i<setting_opParam.length;i++) {
            setting_opParam[i] = Float.parseFloat(offset_array[i]);
          }
        }catch(Exception e) {
          e.printStackTrace();
        }
      }

    }
    if(null != lastItem) {
      lastItem.setOrder(Integer.MAX_VALUE);
    }

    // Option-0 items stay in the list and are sorted by order along with the rest.
    Collections.sort(this);
  }

  public float[] getSetting_opParam() { return  setting_opParam; }

  public int getIconSize() { return  iconSize; }
}
