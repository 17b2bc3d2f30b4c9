/*
 * A menu entry image with a display name, an order, an operation code from "op" and that
 * operation's parameter string, all read from JSON. Missing keys give 0 or empty strings.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class MenuItem extends ImageItem implements Comparable<MenuItem> {
  private String displayName;
  private int order;
  private int option;
  private String opParam;

  public MenuItem(JSONObject json) {
    super(json);
    displayName = json.optString("name");
    order = json.optInt("order");
    option = json.optInt("op");
    opParam = json.optString("opParam");
  }

  public String getDisplayName() {
    return displayName;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public int getOption() {
    return option;
  }

  public String getOpParam() {
    return opParam;
  }

  /**
   * Orders items ascending by order; MenuList relies on this to push one item to the end.
   */
  @Override public int compareTo(MenuItem o) {
    return this.order - o.order;
  }
}
