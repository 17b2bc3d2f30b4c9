/*
 * Runs a share flow: openShareMenu stores the activity, parsed share data and result callback in
 * static fields, then downloads the share image and shows an app chooser. Picking an app reports
 * success, fills the send intent with text (and the image for some apps) and launches it. A cancel
 * or a failed download ends the flow. All state is static, so a second call before the first ends
 * replaces the shared fields.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import ixrelio.common.AppChooser;
import ixrelio.common.DownloadManager;
import ixrelio.common.GtLog;
import ixrelio.common.ShareApp;
import ixrelio.common.ShareParam;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.inf.DownloadCallback;
import ixrelio.inf.FBResultCallback;
import ixrelio.inf.SelectAppListener;
import ixrelio.protocol.PromoteInfoDetail;

public class ShareWrapper {
    /**
     * State for the flow in progress. openShareMenu sets it, and the download and chooser
     * callbacks read it until clear runs.
     */
    private static Activity curActivity;
    private static ShareParam content;
    private static FBResultCallback curCallback;
    private static List<String> ignoreApp;
    private static AppChooser chooser;
    private static boolean enableTwitterAppCard;

    /**
     * Drops references to the activity and callback once a selection, a cancel or a failed image
     * download ends the share.
     * ignoreApp, chooser and enableTwitterAppCard are kept.
     */
    private static void clear() {
        curActivity = null;
        content     = null;
        curCallback = null;
    }

    /**
     * Builds the message from the title, the body, the optional user share text and the link for
     * the chosen package, joined by the system line separator.
     */
    private static void customIntent(Intent intent, ComponentName componentName) {
        String newLine  = System.getProperty("line.separator");
        String title    = content.getTitle();
        String body     = content.getMessage();
        String shareMsg = UserInfo.getShareMsg();
        Uri link        = content.getURI(componentName.getPackageName());
        String msg;

        // With an empty share text the message is three lines: title, body, link. Otherwise the
        // share text sits between body and link.
        if (shareMsg.length() > 0) {
            msg = title + newLine + body + newLine + shareMsg + newLine + link;
        } else {
            msg = title + newLine + body + newLine + link;
        }

        ShareApp app = ShareApp.findApp(componentName.getPackageName());

        // A package that ShareApp does not know returns here, so nothing is launched.
        if (app == null) {
            return;
        }

        // Listed apps get the message as extra text. Other known apps launch with no text added
        // here.
        switch (app) {
            case WhatsApp:
            case WeiBo:
            case LINE:
            case Hangouts:
            case FaceBookMessage:
            case SnapChat:
            case Twitter:
            case BeeTalk:
            case KakaoTalk:
            case WeChat:
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                break;
            default:
                break;
        }

        // These apps also receive the downloaded share image
        if (app == ShareApp.WhatsApp ||
            app == ShareApp.WeiBo ||
            app == ShareApp.Hangouts ||
            app == ShareApp.FaceBookMessage ||
            app == ShareApp.Twitter) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.putExtra(Intent.EXTRA_STREAM, content.getLocalImgUri());
        }

        // Needs chooser, curActivity and content still set, which is why onSelect calls this
        // before clear.
        chooser.runActivity(curActivity);
    }

    private static AppChooser getChooser() {
        // A new chooser is built for each menu, for ACTION_SEND and text/plain, leaving out the
        // ignored activities. customIntent later launches through this same instance.
        chooser = new AppChooser(Intent.ACTION_SEND, "text/plain", getIgnoreApp());
        return chooser;
    }

    private static List<String> getIgnoreApp() {
        // Built on first use and then reused. Entries are activity class names the chooser leaves
        // out.
        if (ignoreApp == null) {
            ignoreApp = new ArrayList<String>();
            ignoreApp.add("com.beetalk.ui.view.chat.selection.BTChatSelectionActivity");
            ignoreApp.add("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            ignoreApp.add("com.kakao.talk.activity.MemoChatConnectActivity");
            ignoreApp.add("com.linecorp.linekeep.ui.KeepSaveActivity");
            ignoreApp.add("com.twitter.app.dm.DMActivity");
            ignoreApp.add("com.tencent.mm.ui.tools.AddFavoriteUI");
        }
        return ignoreApp;
    }

    public static void init(PromoteInfoDetail info) {
        // The flag is on only when the enable string is "true" in any letter case.
        enableTwitterAppCard = info.Twitter.enable.equalsIgnoreCase("true");
    }

    public static void openShareMenu(Activity activity, String shareData, FBResultCallback fbResultCallback) {

        curActivity = activity;
        content = new ShareParam(shareData);
        curCallback = fbResultCallback;

        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess(Uri localImgUri) {
                content.setLocalImgUri(localImgUri);
                showMenu();
            }

            @Override
            public void onFailed() {
                GtLog.d("IxrelioSDK", "download Image Failed");
                if (curCallback != null) {
                    curCallback.fail("E1302", TextId.server_connect_fail);
                }
                clear();
            }
        };

        DownloadManager manager = new DownloadManager();

        // The image is fetched before any menu shows. Success stores its local Uri and opens the
        // chooser; failure reports E1302 and clears.
        manager.loadImage(curActivity, content.getImageURL(), "GtShareImg", "sharePost.png", callback);

    }

    private static void showMenu() {
        SelectAppListener listener = new SelectAppListener() {
            @Override
            public void onSelect(Intent resultIntent, ComponentName componentName) {
                // Success is reported at selection, before the chosen app is launched.
                if (curCallback != null) {
                    curCallback.shareSuccess();
                }
                customIntent(resultIntent, componentName);
                clear();
            }

            @Override
            public void onCancel() {
                // Cancel clears state without calling the callback.
                clear();
            }
        };

        getChooser().show(curActivity, listener);
    }
}
