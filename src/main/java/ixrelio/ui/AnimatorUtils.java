/*
 * Static factories for PropertyValuesHolder objects that animate a View's alpha, scale,
 * translation and rotation by property name. Each passes its values straight to
 * PropertyValuesHolder.ofFloat. Two values animate from the first to the second, and further
 * values act as intermediate keyframes. The holders can be combined in one
 * ObjectAnimator.ofPropertyValuesHolder call.
 */
package ixrelio.ui;

import android.animation.PropertyValuesHolder;

public class AnimatorUtils {
	private AnimatorUtils() {
		/* Cannot be instantiated */ }
	public static final String ALPHA = "alpha";
	public static final String SCALE_X = "scaleX";
	public static final String SCALE_Y = "scaleY";
	public static final String TRANSLATION_X = "translationX";
	public static final String TRANSLATION_Y = "translationY";
	public static final String ROTATION = "rotation";
	public static PropertyValuesHolder alpha(float... values) {
		return PropertyValuesHolder.ofFloat(ALPHA, values);
	}
	public static PropertyValuesHolder scaleX(float... values) {
		return PropertyValuesHolder.ofFloat(SCALE_X, values);
	}
	public static PropertyValuesHolder scaleY(float... values) {
		return PropertyValuesHolder.ofFloat(SCALE_Y, values);
	}
	public static PropertyValuesHolder translationX(float... values) {
		return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
	}
	public static PropertyValuesHolder translationY(float... values) {
		return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
	}
	public static PropertyValuesHolder rotation(float... values) {
		return PropertyValuesHolder.ofFloat(ROTATION, values);
	}

}
