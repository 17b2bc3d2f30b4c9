/*
 * View that plays an animated GIF from a raw resource using android.graphics.Movie. The resource
 * id comes from the setGIFResId XML attribute or from setGIFResId, and initializeView decodes it.
 * onMeasure picks one uniform scale so the movie fits the offered space, and onLayout centres the
 * scaled movie. onDraw shows the frame for the time elapsed since the first draw and invalidates
 * to keep animating. With no movie decoded, the view measures to its suggested minimum and draws
 * nothing.
 */
package ixrelio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import androidx.annotation.StyleableRes;

import ixrelio.common.GtLog;
import ixrelio.gtlib.R;

public class GIFView extends View {

	private Movie	mMovie;
	String ClassLogTitle = (this.getClass().getSimpleName() + "- ");

	private float mScaleH = 1F;

	private float mScaleW = 1F;
	Paint paint;
	/**
	 * Uptime of the first onDraw; 0 means the animation has not started yet.
	 */
	private long mMovieStart = 0;
	@StyleableRes
	int mPlayGIFresId = 0;

	private int mMeasuredMovieHeight;
	private int mMeasuredMovieWidth;
	private float mTop;
	private float mLeft;

	/**
	 * A zero id only logs and leaves any earlier movie in place. The stream is closed by
	 * try-with-resources, and if decoding yields null the other methods treat the view as having
	 * no movie.
	 */
	private void initializeView(int resourceId){
		if(resourceId==0){
			GtLog.i("IxrelioSDK", ClassLogTitle + "Resource id not found, please set correct id after.");
			return;
		}

		try (InputStream gif = getContext().getResources().openRawResource(resourceId)) {
			mMovie = Movie.decodeStream(gif);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Switches the view to a software layer for Movie drawing.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		long now = SystemClock.uptimeMillis();

		if (mMovieStart == 0){ // first time
			mMovieStart = now;
		}

		if (mMovie != null) {
			int duration = mMovie.duration();
			// A zero duration is replaced by 1000 ms so the modulo below never divides by zero.
			if (duration == 0){
				duration = 1000;
			}

			// Example: a duration of 1200 ms and 2500 ms since start give a frame time of 100.
			int relTime = (int) ((now - mMovieStart) % duration);
			mMovie.setTime(relTime);
			canvas.save();
			canvas.scale(mScaleW, mScaleH);
			// The canvas is scaled, so the centring offset is divided by the scale: mLeft 40 at
			// scale 2 is drawn at 20, which lands at 40 pixels.
			mMovie.draw(canvas, (float) mLeft / mScaleW, (float) mTop / mScaleH, paint);
			canvas.restore();

			// Invalidating from onDraw requests the next frame, so the animation keeps running
			// only while a movie is set.
			invalidate();
		}
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Example: a width of 500 with a 400-pixel movie gives a 50-pixel left margin.
		mLeft = (getWidth() - mMeasuredMovieWidth) / 2.0F;
		mTop = (getHeight() - mMeasuredMovieHeight) / 2.0F;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null) {
			int movieWidth = mMovie.width();
			int movieHeight = mMovie.height();

			/*
             * Calculate horizontal scaling
             */
			float widthScale = 1f;
			int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

			// Under UNSPECIFIED the scale stays 1. Otherwise both branches compute max/movie, so a
			// small movie is enlarged just as a large one is shrunk.
			if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				if (movieWidth > maximumWidth) {
					widthScale = (float) maximumWidth / (float) movieWidth;
				} else {
					widthScale = (float) maximumWidth / (float) movieWidth;
				}
			}

			/*
             * calculate vertical scaling
             */
			float heightScale = 1f;
			int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

			if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				if (movieHeight > maximumHeight) {
					heightScale = (float) maximumHeight / (float) movieHeight;
				} else {
					heightScale = (float) maximumHeight / (float) movieHeight;
				}
			}

			/*
             * calculate overall scale
             */
			float scale = Math.min(widthScale, heightScale);

			mScaleW = scale;
			mScaleH = scale;

			mMeasuredMovieWidth = (int) (movieWidth * scale);
			mMeasuredMovieHeight = (int) (movieHeight * scale);

			setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);

		} else {
			/*
             * No movie set, just set minimum available size.
             */
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}

	}

	/**
	 * Overwrite the display resource id.
	 * @param resourceId raw resource id of the GIF
	 * */
	public void setGIFResId(int resourceId) {
		initializeView(resourceId);
		// requestLayout reruns onMeasure and onLayout, so the new movie gets its own scale and
		// offsets.
		requestLayout();
		invalidate();
	}

	public GIFView(Context context) {

		super(context);

		GtLog.i("IxrelioSDK", ClassLogTitle + "created with no param");
		// mPlayGIFresId is still 0 here, so nothing loads until setGIFResId is called.
		initializeView(mPlayGIFresId);
	}

	public GIFView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GIFView);
		try{
			mPlayGIFresId = a.getResourceId(R.styleable.GIFView_setGIFResId, 0);
			GtLog.i("IxrelioSDK", ClassLogTitle + "created with AttributeSet");
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			a.recycle();
		}
		initializeView(mPlayGIFresId);
	}

	public GIFView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GIFView, defStyle, 0);
		try{
			mPlayGIFresId = a.getResourceId(R.styleable.GIFView_setGIFResId, 0);
			GtLog.i("IxrelioSDK", ClassLogTitle + "created with AttributeSet, defStyleAttr");
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			a.recycle();
		}
		initializeView(mPlayGIFresId);
	}

}
