/*
 * A banner image with an id, display order and click URL read from JSON, where missing keys give 0
 * or an empty string. It also carries an enable flag that is not read from JSON; BannerList sets
 * it.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class BannerItem extends ImageItem implements Comparable<BannerItem> {
  private long bannerId;
  private int showOrder;
  private String clickURL;
  private boolean enable;

  public BannerItem(JSONObject json) {
    super(json);
    bannerId = json.optLong("bannerId");
    showOrder = json.optInt("showOrder");
    clickURL = json.optString("clickURL");
  }

  public long getBannerId() {
    return bannerId;
  }

  public int getShowOrder() {
    return showOrder;
  }

  public void setShowOrder(int showOrder) {
    this.showOrder = showOrder;
  }

  public String getClickURL() {
    return clickURL;
  }

  public void setClickURL(String clickURL) {
    this.clickURL = clickURL;
  }

  /**
   * Orders banners ascending by showOrder, so 1 comes before 3.
   */
  @Override public int compareTo(BannerItem o) {
    return this.showOrder - o.showOrder;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }
}
