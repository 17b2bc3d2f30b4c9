/*
 * Integer codes 0 to 5 for the kinds of menu buttons and actions, such as hiding the menu or
 * opening an inner or outer URL.
 */
package ixrelio.ui;

public class GtButtonOption {
	public final static int MAIN_SETTING = 0;
	public final static int HIDE_MENU = 1;
	public final static int OPEN_FB = 2;
	public final static int OPEN_INNER_URL = 3;
	public final static int OPEN_OUTER_URL = 4;
	public final static int MENU_BG = 5;
}
