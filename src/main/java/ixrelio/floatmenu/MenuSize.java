/*
 * Computes menu dimensions from FtMenuWrapper.logoSize and the screen density. Each value is
 * worked out on its first call, cached in a static field and logged on every call. A cached 0
 * means "not yet computed", so a size that works out to 0 is recomputed on each call. Once a value
 * is cached, a later change to logoSize or Rate is not seen. The density-based getters need
 * Gtv3.getMainActivity() to return an activity the first time they run.
 */
package ixrelio.floatmenu;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.wrapper.FtMenuWrapper;

public class MenuSize {

  private static int end_bg_width;
  private static int end_bg_height;
  private static int mItemHeight;
  private static int mItemWidth;

  private static int mLogoBackgroundRadius;
  private static int mLogoWhiteRadius;
  private static int Itemoffset;
  private static int offset;
  private static double density;

  /**
   * Reads the display density once; it stays 0 until this succeeds, and the main activity must
   * exist.
   */
  private static void readDensity(){
    if(density == 0){
      int screen_heightPixels = Gtv3.getMainActivity().getResources().getDisplayMetrics().heightPixels;
      int screen_widthPixels = Gtv3.getMainActivity().getResources().getDisplayMetrics().widthPixels;
      GtLog.i("IxrelioSDK","MenuSize - screen_heightPixels : " + screen_heightPixels);
      GtLog.i("IxrelioSDK","MenuSize - screen_widthPixels : " + screen_widthPixels);
      // The screen pixel sizes above are only logged; density is the only value kept.
      density = Gtv3.getMainActivity().getWindow().getContext().getResources().getDisplayMetrics().density;
      GtLog.i("IxrelioSDK","MenuSize - screen_scale : " + density);
    }
  }

  public static int getEnd_bg_height() {
    if(end_bg_height == 0)
      end_bg_height = FtMenuWrapper.logoSize;
    GtLog.i("IxrelioSDK","end_bg_height : " + end_bg_height);
    return end_bg_height;
  }

  public static int getEnd_bg_width() {
    if(end_bg_width == 0)
      end_bg_width = FtMenuWrapper.logoSize;
    GtLog.i("IxrelioSDK","end_bg_width : " + end_bg_width);
    return end_bg_width;
  }

  public static int getItemoffset() {
    if(Itemoffset == 0)
      Itemoffset = (int) Math.round((double) (FtMenuWrapper.logoSize/2));
    GtLog.i("IxrelioSDK","Itemoffset : " + Itemoffset);
    return Itemoffset;
  }

  public static int getOffset() {
    if(offset == 0)
      offset = (int) (FtMenuWrapper.logoSize/4.5);
    GtLog.i("IxrelioSDK","offset : " + offset);
    return offset;
  }

  public static int getmItemHeight() {
    if(mItemHeight == 0) {
      if(density == 0)
        readDensity();
      // Example: logoSize 90 at density 3 gives 30.
      mItemHeight = (int)Math.round(FtMenuWrapper.logoSize/density);
    }
    GtLog.i("IxrelioSDK","mItemHeight : " + mItemHeight);
    return mItemHeight;
  }

  public static int getmItemWidth() {
    if(mItemWidth == 0) {
      if(density == 0)
        readDensity();
      // Example: logoSize 90, Rate 1 and density 3 give 90 / 3 / 1.3 ≈ 23.08, which rounds to 23.
      mItemWidth = (int)Math.round(FtMenuWrapper.logoSize * FtMenuWrapper.Rate/density/1.3);
    }
    GtLog.i("IxrelioSDK","mItemWidth : " + mItemWidth + ", rate=" + FtMenuWrapper.Rate);
    return mItemWidth;
  }

  public static int getmLogoBackgroundRadius() {
    if(mLogoBackgroundRadius == 0) {
      if(density == 0)
        readDensity();
      // Truncates instead of rounding: 90 / 3 / 1.9 ≈ 15.79 gives 15.
      mLogoBackgroundRadius = (int)(FtMenuWrapper.logoSize/density/1.9);
    }
    GtLog.i("IxrelioSDK","mLogoBackgroundRadius : " + mLogoBackgroundRadius);
    return mLogoBackgroundRadius;
  }

  public static int getmLogoWhiteRadius() {
    if(mLogoWhiteRadius == 0)
      mLogoWhiteRadius = FtMenuWrapper.logoSize;
    GtLog.i("IxrelioSDK","mLogoWhiteRadius : " + mLogoWhiteRadius);
    return mLogoWhiteRadius;
  }

}
