/*
 * Decides whether the app needs an update and shows a localized alert dialog offering the
 * download, a cancel button and a game center link. Subclasses supply the version test and the
 * download action. autoCheckOut and triggerCheckOut store the activity that the later dialog and
 * link calls use.
 */
package ixrelio.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.protocol.PromoteInfoUpdateNotify;

public abstract class UpdateNotifier {
    protected PromoteInfoUpdateNotify updateInfo = null;
    /**
     * Set by each check call; the dialogs and openWebPage use it, so one of those calls must come
     * first.
     */
    protected Activity act;

    public UpdateNotifier(PromoteInfoUpdateNotify updateInfo) {
        this.updateInfo = updateInfo;
    }

    protected abstract boolean needUpdate();
    public abstract void openDownloadPage(Activity act);

    private void showRecommendDialog() {
        // Wraps the activity in the alert dialog theme so the builder styles the dialog with it.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(act, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle(i18n.get(act, TextId.update_title));
        builder.setMessage(i18n.get(act, TextId.update_recommend_msg));
        builder.setPositiveButton(i18n.get(act, TextId.update_game_room), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openWebPage(GtSetting.get(Opt.URL_GAME_CENTER));
            }
        });
        builder.setNegativeButton(i18n.get(act, TextId.update_cancel), null);
        builder.create().show();
    }

    /**
     * The positive button opens the subclass download page and the neutral one just dismisses. The
     * negative game center button appears only when isShowGameRoom is true.
     */
    private void showUpdateDialog(boolean isShowGameRoom) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(act, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle(i18n.get(act, TextId.update_title));
        builder.setMessage(i18n.get(act, TextId.update_msg));
        builder.setPositiveButton(i18n.get(act, TextId.update_ok), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openDownloadPage(act);
            }
        });
        builder.setNeutralButton(i18n.get(act, TextId.update_cancel), null);
        if (isShowGameRoom) {
            builder.setNegativeButton(i18n.get(act, TextId.update_game_room), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openWebPage(GtSetting.get(Opt.URL_GAME_CENTER));
                }
            });
        }
        builder.create().show();
    }

    protected void openWebPage(String url) {
        // ACTION_VIEW lets the system pick a handler for the URL scheme. startActivity throws
        // ActivityNotFoundException when none exists, which UpdateFromGoogle relies on for its
        // fallback.
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        act.startActivity(intent);
    }

    public void autoCheckOut(Activity act) {
        this.act = act;
        // The automatic check stays silent when the app is up to date and leaves out the game
        // center button.
        if (needUpdate()) showUpdateDialog(false);
    }

    public void triggerCheckOut(Activity act) {
        this.act = act;
        // A user-triggered check always answers: either the update dialog with the game center
        // button, or a dialog recommending the game center.
        if (needUpdate()) showUpdateDialog(true);
        else showRecommendDialog();
    }
}
