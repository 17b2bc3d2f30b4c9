/*
 * Shared constants: a key naming the go-back-home action, two home-action codes and two app status
 * codes.
 */
package ixrelio.common;

public class AppStatusConstant {
    public static final String KEY_HOME_ACTION = "go_back_MainActivity";
    public static final int ACTION_BACK_TO_HOME = 0;
    public static final int ACTION_RESTART_APP = 1;
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 2;

}
