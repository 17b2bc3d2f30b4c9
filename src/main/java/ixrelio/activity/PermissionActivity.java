/*
 * Asks the user for one runtime permission and reports the outcome to a static callback. onCreate
 * answers at once when the permission is already held, or for a screenshot from Android 10 on.
 * Otherwise a dialog shows the rationale, and OK leads to the system request, whose result arrives
 * in onRequestPermissionsResult. Cancel, an existing grant and the system's result all end in
 * answer, which finishes the activity.
 */
package ixrelio.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import ixrelio.GtCallback;
import ixrelio.common.GtLog;

/**
 * Asks for the runtime permission in the "permission" extra, with the rationale of the callback
 * (or the "content1" extra), answers the callback set with setPermissionCallback and finishes.
 */
public class PermissionActivity extends PreventDisposeActivity {
    private static final String TAG = "PermissionActivity";
    private static final int REQUEST_CODE = 1;
    /**
     * Static, so it outlives this activity; answer clears it, so a callback that was set is
     * answered at most once.
     */
    private static GtCallback.PermissionResult callback;

    public static void setPermissionCallback(GtCallback.PermissionResult result) {
        callback = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In a process restored without the SDK, the activity is already finished and no callback
        // is called.
        if (!checkStatus(TAG))
            return;
        Intent intent = getIntent();
        final String permission = intent.getStringExtra("permission");
        // From Android 10 on, a screenshot is saved through MediaStore and needs no storage permission.
        boolean screenShotNeedsNone = intent.getBooleanExtra("ScreenShot", false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (screenShotNeedsNone || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            answer(true);
            return;
        }
        // The callback's rationale comes first; a null or empty one falls back to the content1
        // extra.
        String rationale = callback == null ? null : callback.getRationale();
        if (rationale == null || rationale.isEmpty())
            rationale = intent.getStringExtra("content1");
        // Not cancelable, so the dialog closes only through a button and the callback is not left
        // waiting.
        new AlertDialog.Builder(this)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        requestPermissions(new String[]{permission}, REQUEST_CODE))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> answer(false))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        String refused = getIntent().getStringExtra("content2");
        if (!granted && refused != null && !refused.isEmpty())
            Toast.makeText(this, refused, Toast.LENGTH_LONG).show();
        answer(granted);
    }

    private void answer(boolean granted) {
        GtLog.i(TAG, getIntent().getStringExtra("permission") + " granted: " + granted);
        GtCallback.PermissionResult result = callback;
        // Cleared before the callback runs, so a callback set from inside granted or denied is
        // kept.
        callback = null;
        finish();
        if (result == null)
            return;
        if (granted)
            result.granted();
        else
            result.denied();
    }
}
