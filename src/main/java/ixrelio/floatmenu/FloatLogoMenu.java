package ixrelio.floatmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The floating logo, laid over the activity's content view (so it needs no overlay permission).
 * Tapping the logo opens or closes the bar of menu items beside it, on the side facing the middle
 * of the screen.
 */
public class FloatLogoMenu {

  private final ViewGroup root;
  private final ImageView logoView;
  private final int logoWidth;
  private final int logoHeight;
  private final FloatMenuView menuView;
  private boolean opensLeft;
  // Position as fractions of the room left beside the logo: 0 is the left/top edge, 1 the
  // right/bottom edge, so the whole logo stays on screen.
  private float x;
  private float y = 0.5f;
  private float alpha = 1f;

  private FloatLogoMenu(Builder builder, FloatMenuView.OnMenuClickListener menuListener,
                        FloatMenuView.OnItemClickListener itemListener) {
    // Views added to android.R.id.content sit over the activity's own layout and are moved with
    // setX and setY.
    root = builder.activity.findViewById(android.R.id.content);
    // Bitmap size in pixels; place() takes it off the root's size so the logo stays inside.
    logoWidth = builder.logo.getWidth();
    logoHeight = builder.logo.getHeight();
    logoView = new ImageView(builder.activity);
    logoView.setImageBitmap(builder.logo);
    if (builder.drawCircleBg) {
      GradientDrawable circle = new GradientDrawable();
      circle.setShape(GradientDrawable.OVAL);
      circle.setColor(builder.backMenuColor);
      logoView.setBackground(circle);
    }
    logoView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The bar counts as open exactly while it has a parent, so each tap toggles it.
        if (menuView.getParent() == null)
          openMenu();
        else
          menuView.close();
      }
    });
    menuView = new FloatMenuView(builder.activity, builder.items, builder.bgDrawable,
        builder.leftEndBg, builder.rightEndBg, menuListener, itemListener);
    // 0 docks the logo on the left edge until a position is given, anything else on the right.
    x = builder.location == 0 ? 0f : 1f;
  }

  public void show() {
    // Without this guard a second show would add the logo again, and addView refuses a view that
    // already has a parent.
    if (logoView.getParent() == null)
      root.addView(logoView, wrapContent());
    place();
  }

  // Closes the bar and takes the logo off the window; show puts it back.
  public void hide() {
    // Closing first lets the listener's dismiss fire, and leaves no bar on screen without its
    // logo.
    menuView.close();
    root.removeView(logoView);
  }

  /**
   * Values outside 0 to 1 are not clamped and put the logo partly off screen.
   */
  public void updateViewPosition(float x, float y, float alpha) {
    this.x = x;
    this.y = y;
    this.alpha = alpha;
    place();
  }

  private void place() {
    // With a root 1080 wide and a logo 120 wide, x 0.5 gives 0.5 × 960 = 480, so the logo is
    // centred.
    logoView.setX(x * (root.getWidth() - logoWidth));
    logoView.setY(y * (root.getHeight() - logoHeight));
    logoView.setAlpha(alpha);
    // The bar takes the same alpha, so the logo and the bar fade together.
    menuView.setAlpha(alpha);
    // A closed bar is placed when it next opens.
    if (menuView.getParent() != null)
      placeMenu();
  }

  private void openMenu() {
    // Compares the logo's centre with the root's centre; a logo right of the middle opens its bar
    // to the left.
    opensLeft = logoView.getX() + logoWidth / 2f > root.getWidth() / 2f;
    // Arranged before adding, so the bar is measured with its final order of children.
    menuView.arrange(opensLeft);
    // Added below the logo, which covers the bar's inner end.
    root.addView(menuView, root.indexOfChild(logoView), wrapContent());
    placeMenu();
  }

  private void placeMenu() {
    // UNSPECIFIED lets the bar take its natural size; this runs before any layout pass would
    // measure it.
    menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    // The bar tucks Itemoffset (half a logo) under the logo.
    int tuck = MenuSize.getItemoffset();
    // With logoWidth 120 and tuck 60, a bar opening right starts at the logo's x + 60, and a bar
    // opening left ends at the logo's x + 60.
    menuView.setX(logoView.getX()
        + (opensLeft ? tuck - menuView.getMeasuredWidth() : logoWidth - tuck));
    // Centres the bar vertically on the logo.
    menuView.setY(logoView.getY() + (logoHeight - menuView.getMeasuredHeight()) / 2f);
  }

  private static ViewGroup.LayoutParams wrapContent() {
    return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * activity, logo, items and the bg drawable must all be set; the constructors call into each of
   * them.
   */
  public static class Builder {
    private Activity activity;
    private Bitmap logo;
    // Draws a circle of backMenuColor behind the logo.
    private boolean drawCircleBg;
    private int backMenuColor;
    // Background of the bar, repeated across between the end caps.
    private BitmapDrawable bgDrawable;
    private List<FloatItem> items;
    private int location;
    private boolean drawRedPointNum;
    private Bitmap leftEndBg;
    private Bitmap rightEndBg;

    public Builder withActivity(Activity activity) {
      this.activity = activity;
      return this;
    }

    public Builder logo(Bitmap logo) {
      this.logo = logo;
      return this;
    }

    public Builder drawCircleMenuBg(boolean draw) {
      this.drawCircleBg = draw;
      return this;
    }

    public Builder backMenuColor(int color) {
      this.backMenuColor = color;
      return this;
    }

    public Builder setBgDrawable(BitmapDrawable drawable) {
      this.bgDrawable = drawable;
      return this;
    }

    public Builder setFloatItems(List<FloatItem> items) {
      this.items = items;
      return this;
    }

    public Builder defaultLocation(int location) {
      this.location = location;
      return this;
    }

    public Builder drawRedPointNum(boolean draw) {
      this.drawRedPointNum = draw;
      return this;
    }

    /**
     * The left cap is always first in the bar, whichever side it opens to.
     */
    public Builder setLeft_endbg(Bitmap bitmap) {
      this.leftEndBg = bitmap;
      return this;
    }

    public Builder setRight_endbg(Bitmap bitmap) {
      this.rightEndBg = bitmap;
      return this;
    }

    // Builds the menu; the logo appears on show(), which FtMenuWrapper's visibility call makes
    // right after unless the user has closed the menu.
    public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener menuListener,
                                          FloatMenuView.OnItemClickListener itemListener) {
      return new FloatLogoMenu(this, menuListener, itemListener);
    }
  }
}
