/*
 * Builds and updates the SDK's modal dialogs on a caller's Activity: a network check dialog whose
 * result rows are filled in later, a terms and privacy acceptance dialog that stores acceptance in
 * shared preferences, and plain alert and confirm dialogs. The network check dialog keeps its
 * Dialog, progress view, state image and Activity in static fields. That lets SetUI_NetChkDialog,
 * a separate public entry point, write ping results into the same views after the start button
 * launches PingTaskGUIdialog.InsExecute. The _i18n entry points reject a missing, finishing or
 * destroyed activity, resolve each text through i18n.get and then delegate to the private
 * builders. The alert helpers share the public static alertDialog and builder fields, so each call
 * replaces the previous references.
 */
package ixrelio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import ixrelio.Gtv3;
import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.protocol.PromoteInfoping;
import ixrelio.task.PingTaskGUIdialog;

public class UIUtility {

    /**
     * Prefix put before every log message from this class, giving "UIUtility- " from the simple
     * class name.
     */
    private static String ClassLogTitle = UIUtility.class.getSimpleName() + "- ";

    // Dialog Theme
    private static int GetTheme(){
        // Picks the Material light dialog theme on API 21 (Lollipop) and above, and the Holo
        // dialog theme on older devices.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP? android.R.style.Theme_Material_Light_Dialog: android.R.style.Theme_Holo_Dialog;
    }
    private static int GetThemeFullScreen(){
        // Same API 21 split as GetTheme, but for full-screen themes without an action bar.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP? android.R.style.Theme_Material_Light_NoActionBar_Fullscreen: android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen;
    }

    // PING GUI
    private static Dialog dialog_ping;
    /**
     * Progress indicator inside dialog_ping: shown when the start button is clicked, hidden again
     * when SetUI_NetChkDialog receives results.
     */
    private static View view_pingProgress;
    /**
     * Header image of the ping dialog: hidden at first, set to the default image on start, then to
     * the good or bad image by summary.
     */
    private static ImageView image_state_ping;
    /**
     * Activity that owns the current ping dialog; drawables are loaded from it and it is passed to
     * the ping task. Each ShowNetChkDialog call overwrites it.
     */
    private static Activity currActivity;
    /**
     * summary 0 selects the bad header image and any other value the good one. A row is written
     * only when its ping string is non-empty, so pass "" rather than null to skip a row, because
     * null would throw at isEmpty. Each color string goes to Color.parseColor, for example
     * "#00FF00". If it fails to parse, the exception is printed, the evaluation text is still set,
     * and the old color stays.
     */
    public static void SetUI_NetChkDialog(int summary, String pingInternet, String pingLogin, String pingGame, String resInternet, String resLogin, String resGame, String colorInternet, String colorLogin, String colorGame) {
        // Results that arrive after the dialog was dismissed, or before any dialog exists, are
        // dropped with only a log line.
        if(dialog_ping == null || !dialog_ping.isShowing()) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "SetUI_NetChkDialog: dialog not show");
            return;
        }

        // Guards against touching views of an Activity that is finishing or already destroyed.
        if(currActivity == null || currActivity.isFinishing() || currActivity.isDestroyed()){
            GtLog.d("IxrelioSDK", ClassLogTitle + "SetUI_NetChkDialog: Activity is not available");
            return;
        }

        GtLog.debugLog("IxrelioSDK", ClassLogTitle + "SetUI_NetChkDialog: summary=" + summary +
                "pingInternet=" + pingInternet + ", pingLogin=" + pingLogin + ", pingGame=" + pingGame +
                ", resInternet=" + resInternet + ", resLogin=" + resLogin + ", resGame=" + resGame +
                ", colorInternet=" + colorInternet + ", colorLogin=" + colorLogin + ", colorGame=" + colorGame);

        TextView tv_internet_ping = dialog_ping.findViewById(R.id.tv_internet_ping);
        TextView tv_login_ping = dialog_ping.findViewById(R.id.tv_login_ping);
        TextView tv_game_ping = dialog_ping.findViewById(R.id.tv_game_ping);
        TextView tv_internet_evalution = dialog_ping.findViewById(R.id.tv_internet_evalution);
        TextView tv_login_evalution = dialog_ping.findViewById(R.id.tv_login_evalution);
        TextView tv_game_evalution = dialog_ping.findViewById(R.id.tv_game_evalution);

        // Null check covers the case where results arrive before ShowNetChkDialog has assigned the
        // image field.
        if(image_state_ping != null) {
            if (summary == 0){
                image_state_ping.setImageDrawable(currActivity.getResources().getDrawable(R.drawable.analyze_title_bad));
            } else
                image_state_ping.setImageDrawable(currActivity.getResources().getDrawable(R.drawable.analyze_title_good));

            image_state_ping.setVisibility(View.VISIBLE);
        }

        // Results have arrived, so the spinner shown by the start button is hidden again.
        if (view_pingProgress != null)
            view_pingProgress.setVisibility(View.INVISIBLE);

        // An empty ping string leaves this row as the start button left it, which is cleared to
        // "".
        if(!pingInternet.isEmpty()) {
            tv_internet_ping.setText(pingInternet);
            tv_internet_evalution.setText(resInternet);
            // The color is parsed last, so a bad color string never stops the texts above from
            // being set.
            try {
                tv_internet_evalution.setTextColor(Color.parseColor(colorInternet));
            } catch (Exception ex) { ex.printStackTrace(); }
        }

        if(!pingLogin.isEmpty()){
            tv_login_ping.setText(pingLogin);
            tv_login_evalution.setText(resLogin);
            try {
                tv_login_evalution.setTextColor(Color.parseColor(colorLogin));
            } catch (Exception ex) { ex.printStackTrace(); }
        }

        if(!pingGame.isEmpty()) {
            tv_game_ping.setText(pingGame);
            tv_game_evalution.setText(resGame);
            try {
                tv_game_evalution.setTextColor(Color.parseColor(colorGame));
            } catch (Exception ex) { ex.printStackTrace(); }
        }

    }

    /**
     * Converts pixels to sp by dividing by scaledDensity and rounding half up. Example: 42px at
     * scaledDensity 3.0 gives 14.0 + 0.5, which truncates to 14. Metrics come from
     * Gtv3.getMainActivity(), not from the dialog's activity.
     */
    private static int px2sp(float pxValue) {
        final float fontScale = Gtv3.getMainActivity().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Does nothing unless the ping promo's enable field equals exactly "true"; the comparison is
     * case-sensitive, so "True" also disables it.
     */
    private static void ShowNetChkDialog(Activity activity, String tile, String internetTile, String loginTile, String gameTile, String startbtnTile, String diagTile, String cancelTile) {
        if(!GtSetting.getPingPromoInfo().enable.equals("true")) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "ShowNetChkDialog: PromoteInfo is disable");
            return;
        }

        GtLog.d("IxrelioSDK", ClassLogTitle + "ShowNetChkDialog: ");

        // The static fields are assigned before the views are wired, so the click handlers and
        // SetUI_NetChkDialog all refer to this newest dialog.
        currActivity = activity;
        dialog_ping = new Dialog(activity, R.style.GTAlertDialog);
        dialog_ping.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_ping.setContentView(R.layout.gt_dialog_chknetwork);
        // Back can cancel the dialog but a touch outside cannot. Cancelling goes through onCancel,
        // which aborts any running ping.
        dialog_ping.setCancelable(true);
        dialog_ping.setCanceledOnTouchOutside(false);
        dialog_ping.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                GtLog.d("IxrelioSDK", ClassLogTitle + "ShowNetChkDialog onCancel");
                PingTaskGUIdialog.InsAbort();
            }
        });

        view_pingProgress = dialog_ping.findViewById(R.id.ping_progress_view);
        // The progress view stays hidden until the start button is clicked.
        view_pingProgress.setVisibility(View.INVISIBLE);

        // Title
        image_state_ping = dialog_ping.findViewById(R.id.image_state_ping);
        image_state_ping.setVisibility(View.INVISIBLE);
        TextView tv_title = dialog_ping.findViewById(R.id.tv_title);
        tv_title.setText(tile);
        // Auto-size presets come from the view's current size. A 14sp title allows {10, 12, 14}sp,
        // so long translations shrink instead of overflowing.
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(tv_title, adjustTextSize(px2sp(tv_title.getTextSize())), TypedValue.COMPLEX_UNIT_SP);

        // Internet Connection
        TextView tv_internet_title = dialog_ping.findViewById(R.id.tv_internet_title);
        tv_internet_title.setText(internetTile);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(tv_internet_title, adjustTextSize(px2sp(tv_internet_title.getTextSize())), TypedValue.COMPLEX_UNIT_SP);

        // Login Connection
        TextView tv_login_title = dialog_ping.findViewById(R.id.tv_login_title);
        tv_login_title.setText(loginTile);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(tv_login_title, adjustTextSize(px2sp(tv_login_title.getTextSize())), TypedValue.COMPLEX_UNIT_SP);

        // Game Connection
        TextView tv_game_title = dialog_ping.findViewById(R.id.tv_game_title);
        tv_game_title.setText(gameTile);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(tv_game_title, adjustTextSize(px2sp(tv_game_title.getTextSize())), TypedValue.COMPLEX_UNIT_SP);

        // Start
        Button btn_chknet = dialog_ping.findViewById(R.id.btn_chknet);
        btn_chknet.setText(startbtnTile);
        // Each click resets the header to the default image, shows progress, clears all six result
        // fields and then starts a new ping run. Old results therefore never mix with new ones.
        btn_chknet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtLog.d("IxrelioSDK", ClassLogTitle + "ShowNetChkDialog click ping");

                if(image_state_ping != null) {
                    image_state_ping.setImageDrawable(currActivity.getResources().getDrawable(R.drawable.analyze_title_default));
                    image_state_ping.setVisibility(View.VISIBLE);
                }

                if (view_pingProgress != null)
                    view_pingProgress.setVisibility(View.VISIBLE);

                // Reset Text
                ((TextView)dialog_ping.findViewById(R.id.tv_internet_ping)).setText("");
                ((TextView)dialog_ping.findViewById(R.id.tv_login_ping)).setText("");
                ((TextView)dialog_ping.findViewById(R.id.tv_game_ping)).setText("");

                ((TextView)dialog_ping.findViewById(R.id.tv_internet_evalution)).setText("");
                ((TextView)dialog_ping.findViewById(R.id.tv_login_evalution)).setText("");
                ((TextView)dialog_ping.findViewById(R.id.tv_game_evalution)).setText("");

                // Promo info is read at click time, so the site list and timeout reflect current
                // settings, not those from when the dialog opened.
                PromoteInfoping info = GtSetting.getPingPromoInfo();
                PingTaskGUIdialog.InsExecute(currActivity, info.getSiteList(), info.timeout, 4);
            }
        });

        // Close
        Button btn_close = dialog_ping.findViewById(R.id.btn_close);
        btn_close.setText(cancelTile);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtLog.d("IxrelioSDK", ClassLogTitle + "ShowNetChkDialog click close");
                // dismiss() does not fire the OnCancelListener, so the ping is aborted explicitly
                // here before closing.
                PingTaskGUIdialog.InsAbort();

                dialog_ping.dismiss();
            }
        });
        dialog_ping.show();
    }

    /**
     * For each text, an empty translation falls back to a built-in default from Const. A non-empty
     * one is looked up twice, once to test it and once to pass it on.
     */
    public static void ShowNetChkDialog_i18n(Activity activity, String tile, String internetTile, String loginTile, String gameTile, String startbtnTile, String diagTile, String cancelTile) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            GtLog.d("IxrelioSDK", ClassLogTitle + "ShowNetChkDialog_i18n: Activity is not available");
            return;
        }

        ShowNetChkDialog(activity,
                i18n.get(activity, tile).isEmpty() ? Const.NetTool_Title:i18n.get(activity, tile),
                i18n.get(activity, internetTile).isEmpty() ? Const.NetTool_InternetConnection: i18n.get(activity, internetTile),
                i18n.get(activity, loginTile).isEmpty() ? Const.NetTool_LoginConnection:i18n.get(activity, loginTile),
                i18n.get(activity, gameTile).isEmpty() ? Const.NetTool_GameConnection:i18n.get(activity, gameTile),
                i18n.get(activity, startbtnTile).isEmpty() ? Const.NetTool_DiagnosticButton:i18n.get(activity, startbtnTile),
                i18n.get(activity, diagTile).isEmpty() ? Const.NetTool_Diagnostic:i18n.get(activity, diagTile),
                i18n.get(activity, cancelTile).isEmpty() ? Const.Cancel:i18n.get(activity, cancelTile)
                );
    }

    // Term & Privacy Policy
    private static int[] adjustTextSize(int fontSize) {
        // Returns three preset sizes 4sp and 2sp below the given size and the size itself. For
        // example, 16 gives {12, 14, 16}.
        return new int[]{fontSize - 4, fontSize - 2, fontSize - 0};

    }
    /**
     * Acceptance is stored in the private preferences file "Gtv3SDK" under the key
     * GTAcceptTermsPrivacy, with the accepted terms version under GTTermsVersion.
     */
    private static void ShowInfoAccept(Activity activity, String title, String alertMessage, String agree, String termService, String policy) {
        final String state = "GTAcceptTermsPrivacy";
        final String version = "GTTermsVersion";
        final SharedPreferences spRef = activity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);

        // Like the ping dialog, this returns without showing anything unless the terms promo's
        // enable field is exactly "true".
        if(!GtSetting.getTermsPromoInfo().enable.equals("true")) {
            GtLog.d("IxrelioSDK", ClassLogTitle + "ShowInfoAccept: PromoteInfo is disable");
            return;
        }

        GtLog.d("IxrelioSDK", ClassLogTitle + "ShowInfoAccept: " + alertMessage);

        final Dialog dialog = new Dialog(activity, R.style.GTAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gt_dialog_term);
        // Neither back nor an outside touch closes this dialog, so the Agree button is the only
        // way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_title = dialog.findViewById(R.id.tv_title_term);
        tv_title.setText(title);
        TextView tv_message = dialog.findViewById(R.id.tv_message_term);
        tv_message.setText(alertMessage);

        // Accept
        Button btn_agree = dialog.findViewById(R.id.btn_term_agree);
        btn_agree.setText(agree);
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version is read when Agree is clicked, so the stored version matches the
                // terms in force at acceptance.
                String curVersion = GtSetting.getTermsPromoInfo().version;
                // Both values go in one editor, so they are committed together; apply() writes to
                // disk in the background.
                spRef.edit().putBoolean(state, true).putString(version, curVersion).apply();
                GtLog.d("IxrelioSDK", ClassLogTitle + "ShowInfoAccept Click Accept, and save state and version=" + curVersion);

                dialog.dismiss();
            }
        });

        // Terms Service
        TextView btn_term = dialog.findViewById(R.id.btn_term_service);
        btn_term.setText(termService);

        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(btn_term, adjustTextSize(px2sp(btn_term.getTextSize())), TypedValue.COMPLEX_UNIT_SP);
        btn_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtLog.d("IxrelioSDK", ClassLogTitle + "ShowInfoAccept Click term service");
                // Opens the terms-of-service URL held in settings. The dialog stays open, so the
                // user returns to it afterwards.
                Gtv3.openInnerService(GtSetting.get(Opt.URL_TERMS_SERVICE));
            }
        });

        TextView btn_policy = dialog.findViewById(R.id.btn_term_policy);
        btn_policy.setText(policy);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(btn_policy, adjustTextSize(px2sp(btn_policy.getTextSize())), TypedValue.COMPLEX_UNIT_SP);
        btn_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtLog.d("IxrelioSDK", ClassLogTitle + "ShowInfoAccept Click policy");
                Gtv3.openInnerService(GtSetting.get(Opt.URL_POLICY));
            }
        });
        dialog.show();
    }

    /**
     * Unlike the network check variant, there are no fallbacks here: an empty translation is shown
     * as an empty text.
     */
    public static void ShowInfoAccept_i18n(Activity activity, String title, String alertMessage, String agree, String termService, String policy) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            GtLog.d("IxrelioSDK", ClassLogTitle + "ShowInfoAccept_i18n: Activity is not available");
            return;
        }

        ShowInfoAccept(activity,
                i18n.get(activity, title),
                i18n.get(activity, alertMessage),
                i18n.get(activity, agree),
                i18n.get(activity, termService),
                i18n.get(activity, policy));
    }

    // Information Alert
    public static void showAlert(Activity activity, String message) {
        // Returns silently with no log line when the activity cannot host a dialog.
        if(activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        String msg = i18n.get(activity, message);
        String ok = i18n.get(activity, TextId.ok);

        ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        // Overwrites the shared static builder and alertDialog, so they always point at the dialog
        // most recently built by any helper.
        builder = new AlertDialog.Builder(themedContext);
        // The OK button has no listener; an AlertDialog button still dismisses the dialog when
        // clicked.
        alertDialog = builder.setMessage(msg)
                .setNeutralButton(ok, null).create();
        if(builder != null)
            alertDialog.show();
    }

    /**
     * Translates title, message and the OK label through i18n, then reuses showConfirmDialog for
     * the guard and the build.
     */
    public static void showConfirmDali18n(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        if(activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        title = i18n.get(activity, title);
        message = i18n.get(activity, message);
        String ok = i18n.get(activity, TextId.ok);
        showConfirmDialog(activity, title, message, ok, listener);
    }

    /**
     * All texts are used as given, without translation. The dialog keeps the default cancelable
     * behavior, so back can close it without calling either listener.
     */
    public static void showOKCancelDialog(Activity activity, String title, String message, String ok, String cancel,
                                          DialogInterface.OnClickListener buttonOK, DialogInterface.OnClickListener buttonCancel) {
        if(activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder = new AlertDialog.Builder(themedContext);
        alertDialog = builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, buttonOK)
                .setNegativeButton(cancel, buttonCancel)
                .create();
        if(builder != null)
        alertDialog.show();
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String ok, DialogInterface.OnClickListener listener) {
        if(activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        // A null listener is replaced with a no-op. Clicking OK still dismisses the dialog because
        // AlertDialog buttons close it by default.
        if (listener == null) {
            listener = new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };
        }
        ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder = new AlertDialog.Builder(themedContext);
        // Not cancelable, so the positive button is the only way to close the dialog.
        builder.setTitle(title).setMessage(message).setCancelable(false);
        builder.setPositiveButton(ok, listener);

        alertDialog = builder.create();
        if(builder != null)
            alertDialog.show();
    }

    /**
     * Shared by showAlert, showOKCancelDialog and showConfirmDialog, and reassigned on each call;
     * it holds only the most recently created alert.
     */
    public static AlertDialog alertDialog = null;
    public static AlertDialog.Builder builder = null;

}
