/*
 * Draws one round menu item: a circle in the menu background colour and, when the item has an
 * icon, that bitmap drawn over it. Both sit in the slot |offset - index| item widths to the right
 * of mItemLeft. init must run before measuring, drawing or startAnim, because it supplies every
 * size and builds the shake animator. onDraw creates the Paint that drawIconTitleDot then reuses,
 * so the icon step can only run from inside onDraw. startAnim plays a half-second vertical shake.
 */
package ixrelio.floatmenu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ItemView extends View {

  private int offset;
  private ObjectAnimator mShakeAnim;

  private int index;
  private float mItemLeft;
  private float mFirstItemTop;
  private int mItemWidth;
  private int mItemHeight;
  private int mCorner;
  private int mRadius;
  private FloatItem floatItem;
  private Paint mPaint;
  private int mMenuBackgroundColor = 0xFFFFFFFF;

  public ItemView(Context context) {
    super(context);

  }

  public ItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Adding 0.5 makes the int cast round to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
   */
  private int dip2px(float dpValue) {
    final float scale = getContext().getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * draw icon and title_dot
   *
   * @param canvas Canvas
   */
  private void drawIconTitleDot(Canvas canvas) {
    // Uses the same slot as onDraw, so the icon box is one item wide and centred horizontally on
    // the circle.
    int diff = Math.abs(offset - index);
    float centerX;
    float centerY = mFirstItemTop + mItemHeight / 2;
    if (null != floatItem.icon) {
      int gap = mItemWidth / 2 + mItemWidth * diff;
      centerX = mItemLeft + gap;
      float left = centerX - mItemWidth / 2;
      float right = centerX + mItemWidth / 2;
      float iconHeight = mItemHeight * 0.5f;
      // getTextHeight calls length() on the title, so the title must be non-null whenever an icon
      // is present.
      float textHeight = getTextHeight(floatItem.getTitle(), mPaint);
      // Example: height 100, mRadius 20 and text height 10 give iconHeight 50 and draw_gap 15. The
      // top is then mFirstItemTop + 15 - 10 = +5, and the bottom is 5 + 50 + 25 = +80.
      float draw_gap =  (mItemHeight - iconHeight - mRadius)/2;
      float top = centerY - mItemHeight / 2 + draw_gap - textHeight;
      float bottom = top + iconHeight + textHeight * 2.5f ;

      mPaint.setColor(floatItem.titleColor);
      canvas.drawBitmap(floatItem.icon, null, new RectF(left, top, right, bottom), mPaint);
      mPaint.setColor(floatItem.titleColor);
    }
  }

  /**
   * Returns the height of the title's text bounds divided by 1.1, so a 22px bound gives 20.
   */
  private float getTextHeight(String text, Paint paint) {
    Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    return ((float) rect.height()) / 1.1f;
  }

  /**
   * Every size except mCorner is stored as pixels. mCorner alone is passed in dp and converted
   * with dip2px.
   */
  public void init(int index, float mFirstItemLeft, float mFirstItemTop, int mItemWidth,
                   int mItemHeight, int offset, FloatItem floatItem,
                   int mRadius, int mCorner, int mMenuBackgroundColor) {
    this.index = index;
    this.mItemLeft = mFirstItemLeft;
    this.mFirstItemTop = mFirstItemTop;
    this.mItemWidth = mItemWidth;
    this.mItemHeight = mItemHeight;
    this.offset = offset;
    this.floatItem = floatItem;
    this.mRadius = mRadius;
    this.mCorner = dip2px(mCorner);
    this.mMenuBackgroundColor = mMenuBackgroundColor;

    // This animator shakes the view vertically by 20px each way and then returns
    // it to rest.
    mShakeAnim = ObjectAnimator.ofFloat(this, "translationY", 0f, 20f, -20f, 0f);
    // The four keyframes are spread over these 500 ms.
    mShakeAnim.setDuration(500);
    mShakeAnim.addListener(new MyAnimListener() {
      @Override
      public void onAnimationEnd(Animator animator) {

      }
    });
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    // A new Paint is created on each draw, and drawIconTitleDot relies on it being set here first.
    mPaint = new Paint();
    mPaint.setColor(mMenuBackgroundColor);
    // Example: mItemLeft 0, width 60, offset 3 and index 1 give diff 2 and left 120, so the circle
    // is centred at x 150 with radius 30.
    float left = mItemLeft + Math.abs(offset - index) * mItemWidth;
    float top = mFirstItemTop;
    float cx = left + mItemWidth / 2;
    float cy = top + mItemHeight / 2;
    canvas.drawCircle(cx, cy, mItemWidth / 2, mPaint);
    drawIconTitleDot(canvas);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Ignores the parent's measure specs and always reports the item size given to init.
    setMeasuredDimension(mItemWidth, mItemHeight);
  }

  public void startAnim() {
    mShakeAnim.start();
  }

  /**
   * Supplies empty start, cancel and repeat callbacks, so an anonymous subclass only has to supply
   * onAnimationEnd.
   */
  private abstract class MyAnimListener implements Animator.AnimatorListener {
    @Override public void onAnimationStart(Animator animator) {

    }

    @Override public void onAnimationCancel(Animator animator) {

    }

    @Override public void onAnimationRepeat(Animator animator) {

    }
  }

  public String getTitle() {
    return floatItem.title;
  }
}
