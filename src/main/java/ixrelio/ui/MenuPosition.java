package ixrelio.ui;

/**
 * Arrangement of menu buttons by their position.
 */
public class MenuPosition {
	/**
	 * X and Y reuse the values 0 to 2, so a value is meaningful only with its axis.
	 */
	public final static int X_LEFT   = 0;
	public final static int X_CENTER = 1;
	public final static int X_RIGHT  = 2;
	public final static int Y_TOP    = 0;
	public final static int Y_CENTER = 1;
	public final static int Y_BOTTOM = 2;
}
