/*
 * Robolectric tests drive the SDK's Facebook features against a shared local game server: the
 * community web page and its tabs, game requests, sharing to Facebook or to another app, the fan
 * pages, and the Facebook game login. startGame logs the game in to server 7 as role "role7" and
 * adds community keys, promo IDs and error texts to the server, and endGame puts the promo and
 * texts back. Facebook steps complete when facebook() builds the FBActivity the SDK started, and
 * community pages run as GtWebView activities built by open(). Outcomes are read from the server's
 * recorded payloads, invites and shares, and from the lines callbacks add to said.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import ixrelio.activity.FBActivity;
import ixrelio.activity.GtWebView;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;
import ixrelio.gtlib.R;

/** Facebook community pages, invite and share, the game's Facebook login. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Error texts the server serves in English, added in startGame and removed again in endGame.
     * The toasts and login callbacks are compared against these values.
     */
    private static final Map<String, String> TEXTS = Map.of(TextId.login_fail_no_permission, "Permission not granted",
            TextId.facebook_login_fail, "Facebook login failed", TextId.login_fail_fb_error, "Facebook is off",
            TextId.fb_return_error, "Facebook returned an error");
    /**
     * Callbacks passed to Gtv3 append their lines to this list, shared through TestGame, and
     * assertions compare its entries in order.
     */
    private final List<String> said = TestGame.said;
    private Activity game;
    private GameServer server;
    private JSONObject fbPromo;
    /**
     * Holds the default locale from construction, because startGame switches the JVM default to
     * Arabic and endGame must restore it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void startGame() throws Exception {
        // A device in Arabic, whose numbers have digits of their own.
        Locale.setDefault(Locale.forLanguageTag("ar"));
        // Logging out first means the test begins with no current Facebook token. community()
        // checks that token to decide whether a login step must be answered.
        LoginManager.getInstance().logOut();
        game = TestGame.start();
        server = Browser.server();
        server.community.payloads.clear();
        // These keys let the server decrypt the exgame payload of each community page, which is
        // what payload() returns.
        server.community.keys.put("exgame", new String[]{"0123456789abcdef", "fedcba9876543210"});
        // FansID and TwitterID become the fan-page links that the like test expects:
        // facebook.com/exgameFans and twitter.com/exgameNews.
        fbPromo = server.promo.getJSONObject("Facebook").put("FansID", "exgameFans").put("TwitterID", "exgameNews");
        server.texts.get("en").putAll(TEXTS);
        // Init, then login, then entering server 7 as role7. The payload assertions expect sid 7
        // and rid "role7" from this sequence.
        TestGame.init(game);
        TestGame.login();
        Gtv3.loginWithServerId(7, "role7", "Hero");
    }

    @After
    public void endGame() throws Exception {
        Locale.setDefault(locale);
        Gtv3.onDestroy();
        // Blanks the IDs this class set and gives AppID the value "100", since the game login test
        // empties AppID.
        fbPromo.put("FansID", "").put("TwitterID", "").put("AppID", "100");
        server.texts.get("en").keySet().removeAll(TEXTS.keySet());
        // The friends list is static, so it is emptied here or the next invite would send these
        // IDs as well.
        GameRequestDialog.friends.clear();
    }

    /** Answers the Facebook action the SDK started next. */
    private static void facebook() {
        // Builds and runs the FBActivity from the intent last started for it, so the pending
        // login, share or request finishes with whatever answer was set beforehand.
        Robolectric.buildActivity(FBActivity.class, Browser.started(FBActivity.class)).setup();
    }

    /**
     * Each call builds a new controller from the latest GtWebView intent. After a page starts
     * another page, calling open() again returns the new one.
     */
    private static ActivityController<GtWebView> open() {
        return Robolectric.buildActivity(GtWebView.class, Browser.started(GtWebView.class)).setup();
    }

    /** The payload of the community page fetched last, as the server decrypted it. */
    private JSONObject payload() {
        // Throws if no community page has been fetched yet, since get(-1) fails on an empty list.
        List<JSONObject> payloads = server.community.payloads;
        return payloads.get(payloads.size() - 1);
    }

    /** Opens the community on the tab, after the game's Facebook login, and returns its page. */
    private ActivityController<GtWebView> community(String tab) throws Exception {
        // The login starts only when no token exists. Next, the start page follows the tab's
        // action, which starts a second GtWebView, and that second page is the one returned.
        Gtv3.openFBCommunity(url -> said.add("back " + url));
        if (AccessToken.getCurrentAccessToken() == null)
            facebook();
        Browser.follow(open().get(), "fbComm?action=" + tab);
        return open();
    }

    @Test
    public void communityOpensOnEachTabWithTheGamesEncryptedPayloadAndLeavesToTheGame() throws Exception {
        // A cancelled login shows the no-permission toast and does not call the back callback, so
        // said stays empty until E017 below.
        LoginManager.nextAnswer = "cancel";
        Gtv3.openFBCommunity(url -> said.add("back " + url));
        facebook();
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());

        ActivityController<GtWebView> page = community("OpenInvite");
        for (String tab : new String[]{"OpenShare", "OpenTwitter", "OpenFans"}) {
            Browser.follow(page.get(), "fbComm?action=" + tab);
            // Following another tab's link finishes the current page, and the tab opens as a new
            // GtWebView.
            assertTrue(page.get().isFinishing());
            page = open();
        }
        // E017 leaves the community and calls the back callback with an empty URL, which gives the
        // "back " line.
        Browser.follow(page.get(), "fbComm?action=E017");
        StringBuilder tabs = new StringBuilder();
        // Every fetched community page records one payload, so this string lists the page indexes
        // in the order the pages were fetched.
        for (JSONObject p : server.community.payloads)
            tabs.append(p.getInt("pageIndex"));
        assertEquals("02130", tabs.toString());
        JSONObject p = payload();
        assertEquals(List.of(7, UserInfo.getUserId(), "role7", "en", "Android"),
                List.of(p.get("sid"), p.get("uid"), p.get("rid"), p.get("language"), p.get("platform")));
        assertEquals(List.of("back "), said);

        // The back key on a community page ends it the same way E017 does, adding a second "back "
        // line.
        community("OpenFans").get().onBackPressed();
        assertEquals(List.of("back ", "back "), said);
    }

    @Test
    public void inviteSendsTheGameRequestAndPostsTheInvitedFriends() throws Exception {
        // The game request dialog answers with these friend IDs. After the request is sent, the
        // refreshed page posts them to the server under the user.
        GameRequestDialog.friends.addAll(List.of("5001", "5002"));
        ActivityController<GtWebView> page = community("OpenInvite");
        Browser.follow(page.get(), "fbComm?action=GotoInvite");
        facebook();
        // A completed request finishes the invite page, and the page opened next carries the
        // invited friends.
        assertTrue(page.get().isFinishing());
        Browser.fetch(open().get());
        assertEquals(List.of("5001", "5002"), server.community.invited.get(UserInfo.getUserId()));
    }

    @Test
    public void shareOnFacebookUpdatesTheSharePageAndAFailedShareIsReported() throws Exception {
        ActivityController<GtWebView> page = community("OpenShare");
        // The error answer shows the "Facebook returned an error" text and records no share. The
        // second attempt uses the default answer and is counted.
        ShareDialog.nextAnswer = "error";
        Browser.follow(page.get(), "fbComm?action=GotoShare");
        facebook();
        assertEquals("Facebook returned an error", ShadowToast.getTextOfLatestToast());
        assertNull(server.community.shares.get(UserInfo.getUserId()));

        Browser.follow(page.get(), "fbComm?action=GotoShare");
        facebook();
        Browser.fetch(open().get());
        assertEquals(1, (int) server.community.shares.get(UserInfo.getUserId()));
        // The page refreshed after a successful share is fetched with pageIndex 1.
        assertEquals(1, payload().getInt("pageIndex"));
    }

    @Test
    public void likeAndTwitterOpenTheFanPagesAndRefreshOnReturn() throws Exception {
        ActivityController<GtWebView> page = community("OpenFans");
        Browser.follow(page.get(), "fbComm?action=GotoLike");
        // GotoLike opens the fan page outside the game, and pause().resume() stands for coming
        // back to it. The page fetched afterwards reports the like.
        assertEquals(Uri.parse("https://www.facebook.com/exgameFans"), shadowOf(game.getApplication()).getNextStartedActivity().getData());
        page.pause().resume();
        Browser.follow(open().get(), "fbComm?action=OpenTwitter");
        assertTrue(payload().getBoolean("isLike"));
        assertEquals(0, payload().getInt("pageIndex"));

        page = open();
        Browser.follow(page.get(), "fbComm?action=GotoTwitter");
        assertEquals(Uri.parse("https://twitter.com/exgameNews"), shadowOf(game.getApplication()).getNextStartedActivity().getData());
        page.pause().resume();
        Browser.fetch(open().get());
        // Reads the last start-page request to the server: after returning from the Twitter page,
        // its option parameter is "TWITTER".
        List<gameserver.HttpProxy.Request> pages = server.received("fbCommStartV20.shtml");
        assertEquals("TWITTER", pages.get(pages.size() - 1).param("option"));
        assertTrue(payload().getBoolean("isTwitter"));
    }

    @Test
    public void otherShareSendsTheTextAndImageToTheChosenShareApp() throws Exception {
        // Registers four apps for plain-text ACTION_SEND. Only two of them are meant to reach the
        // chooser grid.
        ShadowPackageManager apps = shadowOf(game.getPackageManager());
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        // LINE's Keep is on the SDK's ignore list, and Notes is no share app.
        for (String activity : new String[]{"jp.naver.line.android/.SelectChatActivity",
                "jp.naver.line.android/com.linecorp.linekeep.ui.KeepSaveActivity", "com.whatsapp/.ContactPicker",
                "com.example.notes/.NewNote"}) {
            ComponentName app = ComponentName.unflattenFromString(activity);
            apps.addActivityIfNotPresent(app);
            apps.addIntentFilterForActivity(app, send);
        }
        // The custom message becomes the third line of the shared text, after the game name and
        // the invite line, and before the share URL.
        Gtv3.customShareMessage("Gift code EX7");
        ActivityController<GtWebView> page = community("OpenShare");
        Browser.follow(page.get(), "fbComm?action=OtherShare");
        // The chooser is not shown at once, so the test waits until a dialog exists before reading
        // it.
        Browser.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog chooser = ShadowDialog.getLatestDialog();
        GridView grid = chooser.findViewById(R.id.chooseView);
        assertEquals(2, grid.getAdapter().getCount());
        // Finds the grid position of the com.whatsapp entry. If that entry is absent, getItem runs
        // past the end and the test fails.
        int whatsApp = 0;
        while (!((ResolveInfo) grid.getAdapter().getItem(whatsApp)).activityInfo.packageName.equals("com.whatsapp"))
            whatsApp++;
        grid.performItemClick(null, whatsApp, 0);

        Browser.fetch(open().get());
        assertEquals(1, (int) server.community.shares.get(UserInfo.getUserId()));
        // The chosen app receives a send intent started for result, with the text joined by the
        // platform's line separator and the image as a stream URI.
        Intent sent = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp/.ContactPicker", sent.getComponent().flattenToShortString());
        String nl = System.lineSeparator();
        assertEquals("exgame" + nl + "Come and play exgame with me" + nl + "Gift code EX7" + nl
                + "https://fans.sdkhost.example/exgame/share/7", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
        assertFalse(chooser.isShowing());
    }

    @Test
    public void otherShareTakesAnHttpImageLinkAndOneThatIsNoUri() throws Exception {
        // The share image is a format string, and %s is filled with the game name; the server is
        // asked for exgame.png. The finally block restores the server's own value.
        String image = server.community.shareImage;
        try {
            server.community.shareImage = "http://resource.sdkhost.example/share/%s.png";
            ActivityController<GtWebView> page = community("OpenShare");
            Browser.follow(page.get(), "fbComm?action=OtherShare");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            List<gameserver.HttpProxy.Request> images = server.received("exgame.png");
            assertEquals("resource.sdkhost.example", images.get(images.size() - 1).host);

            // With no scheme and a space in it, the link does not load. The share then ends with
            // the "Server connection failed" toast.
            server.community.shareImage = "resource.sdkhost.example/share/%s 2.png";
            Browser.follow(page.get(), "fbComm?action=OtherShare");
            assertEquals("Server connection failed", ShadowToast.getTextOfLatestToast());
        } finally {
            server.community.shareImage = image;
        }
    }

    @Test
    public void gameLoginAnswersTheUserIdAndPictureOrTheCancelAndErrorTexts() throws Exception {
        // A successful login answers true with the token's user ID, and the profile picture URL is
        // built from that same ID.
        Gtv3.loginFBGameWithPermission(new String[]{"gaming_profile"}, (ok, text) -> said.add(ok + " " + text));
        facebook();
        String user = AccessToken.getCurrentAccessToken().getUserId();
        assertEquals("https://graph.facebook.example/" + user + "/picture", Gtv3.getProfilePicUrl());
        for (String answer : new String[]{"cancel", "error"}) {
            // Cancel answers E1002 with the no-permission text and error answers E1302 with the
            // login-failed text, as the codes in the assertion below show.
            LoginManager.nextAnswer = answer;
            Gtv3.loginFBGameWithPermission(new String[]{"user_friends"}, (ok, text) -> said.add(ok + " " + text));
            facebook();
        }
        assertEquals(List.of("true " + user, "false E1002,Permission not granted", "false E1302,Facebook login failed"), said);

        // With AppID blank, a freshly started and initialised game answers the login with "false
        // Facebook is off" straight away, before any Facebook activity runs.
        fbPromo.put("AppID", "");
        Gtv3.onDestroy();
        TestGame.init(game = TestGame.start());
        Gtv3.loginFBGameWithPermission(new String[]{"gaming_profile"}, (ok, text) -> said.add(ok + " " + text));
        assertEquals(List.of("false Facebook is off"), said);
    }
}
