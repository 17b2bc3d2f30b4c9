package ixrelio.activity;

/**
 * Holds the actions that the SDK's helper activities (FBActivity, PermissionActivity) are started
 * with, in the "execute" extra.
 */
public class HelperActivity {
    /**
     * PermissionActivity reads no "execute" extra. It works only from the "permission" extra.
     */
    public enum HelpAction {
        FB_LOGIN,
        FB_LIKE,
        FB_SHARE,
        FB_INVITE,
        REQUEST_PERMISSION
    }
}
