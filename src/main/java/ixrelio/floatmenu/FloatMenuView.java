package ixrelio.floatmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The bar that opens beside the floating logo: one ItemView per FloatItem between the left and
 * right end caps, over the repeated background. A tap on an item goes to both listeners.
 */
public class FloatMenuView extends LinearLayout {

  public interface OnMenuClickListener {
    // position is the item's index in the list given to setFloatItems.
    void onItemClick(int position, String title);

    // The bar has closed.
    void dismiss();
  }

  /**
   * Receives the tapped ItemView itself, before OnMenuClickListener is told.
   */
  public interface OnItemClickListener {
    void onItemClick(View view);
  }

  private final ItemView[] itemViews;
  private final ImageView leftEnd;
  private final ImageView rightEnd;
  private final BitmapDrawable bg;
  private final OnMenuClickListener menuListener;

  FloatMenuView(Context context, List<FloatItem> items, BitmapDrawable bg, Bitmap leftEndBg,
                Bitmap rightEndBg, final OnMenuClickListener menuListener,
                final OnItemClickListener itemListener) {
    super(context);
    // Centring vertically lines up caps and items of different heights on one axis.
    setGravity(Gravity.CENTER_VERTICAL);
    this.bg = bg;
    this.menuListener = menuListener;
    // This sets the repeat on the caller's drawable object itself.
    bg.setTileModeX(Shader.TileMode.REPEAT);
    leftEnd = new ImageView(context);
    leftEnd.setImageBitmap(leftEndBg);
    rightEnd = new ImageView(context);
    rightEnd.setImageBitmap(rightEndBg);

    // MenuSize gives the item sizes in dp (logoSize divided by density); ItemView takes pixels, so
    // an item is about as high as the logo.
    float density = getResources().getDisplayMetrics().density;
    // For example, an item 40 dp wide at density 2.75 becomes 110 px.
    int itemWidth = Math.round(MenuSize.getmItemWidth() * density);
    int itemHeight = Math.round(MenuSize.getmItemHeight() * density);
    int radius = Math.round(MenuSize.getmLogoBackgroundRadius() * density);
    // One view per item, built once; arrange only reorders these views.
    itemViews = new ItemView[items.size()];
    for (int i = 0; i < items.size(); i++) {
      // This is the index in the given list, not the slot on screen, so a reversed bar still
      // reports each item's list position.
      final int position = i;
      final FloatItem item = items.get(i);
      ItemView view = new ItemView(context);
      // offset == i: each ItemView is a slot of its own and draws at its own origin.
      view.init(i, 0, 0, itemWidth, itemHeight, i, item, radius, 0, item.bgColor);
      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // With an offset of 15, each side gets 7, so neighbouring items are 14 px apart.
      params.leftMargin = params.rightMargin = MenuSize.getOffset() / 2;
      view.setLayoutParams(params);
      view.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          // The item listener hears the tap first, then the menu listener.
          itemListener.onItemClick(v);
          menuListener.onItemClick(position, item.getTitle());
        }
      });
      itemViews[i] = view;
    }
  }

  // Puts the caps and items in the bar; reversed puts the first item at the right end, next to a
  // logo that the bar opens to the left of.
  void arrange(boolean reversed) {
    // Views are removed first because addView refuses a view that already has a parent.
    removeAllViews();
    addView(leftEnd);
    for (int k = 0; k < itemViews.length; k++) {
      addView(itemViews[reversed ? itemViews.length - 1 - k : k]);
    }
    addView(rightEnd);
  }

  // Takes the bar off the window and tells the menu listener; does nothing when it is not open.
  void close() {
    if (getParent() != null) {
      ((ViewGroup) getParent()).removeView(this);
      // Reached only when the bar was open, so repeated close calls report dismiss once.
      menuListener.dismiss();
    }
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    // The repeated background fills only the space between the end caps.
    bg.setBounds(leftEnd.getRight(), 0, rightEnd.getLeft(), getHeight());
    bg.draw(canvas);
    // The background is drawn first so that the children paint over it.
    super.dispatchDraw(canvas);
  }
}
