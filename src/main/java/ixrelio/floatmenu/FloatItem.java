package ixrelio.floatmenu;

import android.graphics.Bitmap;

/**
 * One entry of the floating menu bar: what ItemView draws and what a tap on it reports.
 */
public class FloatItem {

  /**
   * Passed, with the item's index, to OnMenuClickListener.onItemClick when the item is tapped.
   */
  String title;
  // What a tap does; FtMenuWrapper reads it (0 settings, 1 close menu, 2 FB community, 3 inner URL,
  // 4 outer URL, 99 empty placeholder).
  public int option;
  int titleColor;
  // Colour of the circle drawn behind the icon.
  int bgColor;
  // Items without an icon draw only their circle.
  Bitmap icon;
  /**
   * Stored as given, with no check, so it may be null; it is read only through getWebURL.
   */
  private String webURL;

  // dotNum, a red point's text, is not kept: the menu draws no red points.
  public FloatItem(String title, int option, int titleColor, int bgColor, Bitmap icon,
                   String dotNum, String webURL) {
    this.title = title;
    this.option = option;
    this.titleColor = titleColor;
    this.bgColor = bgColor;
    this.icon = icon;
    this.webURL = webURL;
  }

  public String getTitle() {
    return title;
  }

  public String getWebURL() {
    return webURL;
  }
}
