/*
 * Checks the SDK's dialogs once init has run with chosen promo settings: the terms dialog and its
 * pages, the network check, rating the app, the update check, and that nothing shows before init
 * or while the terms are off. startGame keeps the whole promo config as a string, and endGame
 * restores each section from it before shutting the SDK down. The helpers tap a dialog button and
 * return any activity it started, read a view's text, and get the file name of the page the SDK
 * opened.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;
import ixrelio.activity.GtWebView;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;
import ixrelio.gtlib.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity game;
    private GameServer server;
    private String promo;

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
        server = Browser.server();
        // Kept as text because init changes the section objects in place, which a copy sharing
        // those objects would also see.
        promo = server.promo.toString();
    }

    @After
    public void endGame() throws Exception {
        JSONObject saved = new JSONObject(promo);
        for (String section : saved.keySet())
            server.promo.put(section, saved.get(section));
        Gtv3.onDestroy();
    }

    /** Initialises with these changes to a promo section. */
    private void init(String section, String changes) throws Exception {
        // Merges these keys into the section and leaves its other keys; getJSONObject throws if
        // the section is absent.
        JSONObject set = new JSONObject(changes);
        for (String key : set.keySet())
            server.promo.getJSONObject(section).put(key, set.get(key));
        TestGame.init(game);
    }

    /** Taps the alert's button, and returns the activity it started, if any. */
    private Intent tap(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
        shadowOf(game.getMainLooper()).idle();
        // Returns null when the tap starts no activity.
        return shadowOf(game.getApplication()).getNextStartedActivity();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The page the SDK opened, after its back link was followed. */
    private String pageOpened() throws Exception {
        GtWebView page = Browser.open();
        Browser.follow(page, "pressBack");
        String url = page.getIntent().getStringExtra("url");
        // Keeps the part between the last slash and the query, so a url ending
        // "/MobilePolicyV20.shtml?k=v" gives "MobilePolicyV20.shtml"; a url with no '?' would make
        // substring throw.
        return url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
    }

    @Test
    public void termsDialogOpensBothPagesAndAgreeStoresTheVersion() throws Exception {
        init("term", "{'enable':'true','Version':'3'}");
        Gtv3.showTermsAndPrivacy();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btn_term_service).performClick();
        assertEquals("MobileTermsOfServiceV20.shtml", pageOpened());
        terms.findViewById(R.id.btn_term_policy).performClick();
        assertEquals("MobilePolicyV20.shtml", pageOpened());
        // Opening either page leaves the dialog up; only agreeing closes it.
        assertTrue(terms.isShowing());

        terms.findViewById(R.id.btn_term_agree).performClick();
        assertFalse(terms.isShowing());
        SharedPreferences prefs = game.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("GTAcceptTermsPrivacy", false));
        // The stored version is the one the term section gave, "3".
        assertEquals("3", prefs.getString("GTTermsVersion", ""));
    }

    @Test
    public void networkCheckPingsEachGroupAndRatesIt() throws Exception {
        // The outside hosts built into the SDK are not reached from here; the game's server is this machine.
        init("ping", "{'siteList':['127.0.0.1']}");
        Gtv3.showNetworkCheck();
        Dialog check = ShadowDialog.getLatestDialog();
        check.findViewById(R.id.btn_chknet).performClick();
        // The game ping is awaited because the check runs off the main thread.
        Browser.waitFor(() -> !text(check, R.id.tv_game_ping).isEmpty());

        // The two outside groups are not reached and show 3000 Poor; the game's server, on this
        // machine, shows 0 Excellent.
        assertEquals(List.of("3000 Poor", "3000 Poor", "0 Excellent"), List.of(
                text(check, R.id.tv_internet_ping) + " " + text(check, R.id.tv_internet_evalution),
                text(check, R.id.tv_login_ping) + " " + text(check, R.id.tv_login_evalution),
                text(check, R.id.tv_game_ping) + " " + text(check, R.id.tv_game_evalution)));
        ImageView state = check.findViewById(R.id.image_state_ping);
        // The overall state shows the bad icon.
        assertEquals(R.drawable.analyze_title_bad, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rateAppFallsBackToTheStoreAndNoThanksLeadsToCustomerService() throws Exception {
        TestGame.init(game);
        TestGame.login();
        Gtv3.loginWithServerId(5, "r1", "Hero");
        Gtv3.askRateApp();
        // Agreeing to rate opens the store listing of the game's package.
        Intent store = tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=ixrelio.example", store.getDataString());

        Gtv3.askRateApp();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Declining to rate opens a second dialog rather than closing, and its positive button
        // opens the customer service page.
        tap(rate, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(rate, comment);
        tap(comment, DialogInterface.BUTTON_POSITIVE);
        assertEquals("sdkServiceV20.shtml", pageOpened());
    }

    @Test
    public void checkUpdateOffersTheStoreWhenTheServerIsNewerElseTheGameCenter() throws Exception {
        // The server's version 2 is newer than the game's 1, so the positive button opens the
        // store.
        init("UpdateNotify", "{'GoogleVersion':2,'GooglePackageName':'ixrelio.example'}");
        Gtv3.checkUpdate(game);
        assertEquals("market://details?id=ixrelio.example",
                tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE).getDataString());

        // The game's version (gt.packageVersion 1) is the server's.
        Gtv3.onDestroy();
        // A fresh start, so the next init reads the changed section.
        game = TestGame.start();
        init("UpdateNotify", "{'GoogleVersion':1}");
        Gtv3.checkUpdate(game);
        // With equal versions, the positive button opens the game center page instead.
        assertEquals("https://login.sdkhost.example/main/frontend/index.html",
                tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    @Test
    public void beforeInitOrWithTermsOffNothingShows() throws Exception {
        Gtv3.showTermsAndPrivacy();
        Gtv3.showNetworkCheck();
        Gtv3.askRateApp();
        Gtv3.checkUpdate(game);
        Gtv3.askPermission(game, "android.permission.CAMERA", "", "", false, null);
        Gtv3.ScreenShot("shot");
        assertEquals("", Gtv3.getFCMID());
        // Before init, none of these calls shows a dialog or starts an activity, and the FCM id is
        // empty.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());

        TestGame.init(game);
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Gtv3.showTermsAndPrivacy();
        // With the terms section as the promo holds it, showing the terms adds no dialog to those
        // init showed.
        assertEquals(shown, ShadowDialog.getShownDialogs());
    }
}
