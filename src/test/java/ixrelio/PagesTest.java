/*
 * Tests the SDK's web pages: each opener loads its page with a signed request, the page's back
 * action reaches the game, links open an outside browser, the language page changes the language,
 * a certificate error is handled, and pages are refused before initialisation, login or a
 * successful server check. startGame registers a press-back callback that records "back <message>"
 * in said. The helper openAndGoBack ties one page's request to the player and server it was opened
 * for.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import gameserver.HttpProxy.Request;
import ixrelio.activity.GtWebView;
import ixrelio.common.UserInfo;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;
import ixrelio.gtlib.R;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private Activity game;
    private GameServer server;
    private final List<String> said = TestGame.said;

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
        server = Browser.server();
        Gtv3.setPressBackCallback(message -> said.add("back " + message));
    }

    @After
    public void endGame() {
        Gtv3.onDestroy();
    }

    /** Opens the page and goes back to the game from it; returns the game's back message and the player the page was asked for. */
    private String openAndGoBack(Runnable open) throws Exception {
        open.run();
        GtWebView page = Browser.open();
        Browser.follow(page, "pressBack");
        assertTrue(page.isFinishing());
        String url = page.getIntent().getStringExtra("url");
        // The request name is taken from the page's url between the last '/' and the first '?', so
        // a url ending in /mobile/sdkFaqV20.html?lang=en gives sdkFaqV20.html.
        List<Request> got = server.received(url.substring(url.lastIndexOf('/') + 1, url.indexOf('?')));
        Request asked = got.get(got.size() - 1);
        // Each page request carries a hash of exactly 32 lowercase hex characters.
        assertTrue(asked.param("hash").matches("[0-9a-f]{32}"));
        // Gives "back <message> <uid>@<sid>"; before login the uid is empty and sid is -1, as in
        // "back MobilePolicyV20 @-1".
        return said.remove(said.size() - 1) + " " + asked.param("uid") + "@" + asked.param("sid");
    }

    @Test
    public void eachPageOpensSignedAndItsBackReachesTheGame() throws Exception {
        TestGame.init(game);
        assertEquals("back MobilePolicyV20 @-1", openAndGoBack(Gtv3::openPolicyPage));
        assertEquals("back sdkFaqV20 @-1", openAndGoBack(Gtv3::openFAQPage));
        assertEquals("back MobileTermsOfServiceV20 @-1", openAndGoBack(Gtv3::openTermsPage));
        assertEquals("back sdkBulletinV20 @-1", openAndGoBack(Gtv3::openBulletin));

        String uid = TestGame.login().split(" ")[1];
        // Server 5 is then expected as the sid of every later page request.
        Gtv3.loginWithServerId(5, "r1", "Hero");
        assertEquals("back sdkServiceV20 " + uid + "@5", openAndGoBack(Gtv3::openCustomerService));
        assertEquals("back sdkEventV20 " + uid + "@5", openAndGoBack(Gtv3::openSdkEvent));
        assertEquals("back sdkDepositHistoryV20 " + uid + "@5", openAndGoBack(Gtv3::openDepositHistory));
        assertEquals("back chatMenu " + uid + "@5", openAndGoBack(Gtv3::openChatMenu));
        // The customer-service option goes to the page in place of the server; the player's server stays.
        assertEquals("back sdkServiceV20 " + uid + "@7", openAndGoBack(() -> Gtv3.openCustomService(7)));
        assertEquals(5, UserInfo.getServerId());
    }

    @Test
    public void pageLinksOpenTheBrowserAndChangeTheLanguage() throws Exception {
        TestGame.init(game);
        Gtv3.openFAQPage();
        // The FAQ page's Open action starts an ACTION_VIEW intent in the browsable category,
        // carrying the page's language and server id.
        Browser.follow(Browser.open(), "Open");
        Intent view = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://login.sdkhost.example/mobile/sdkFaqV20.html?lang=en&sid=-1", view.getDataString());

        Gtv3.openSelectLanguage();
        Browser.follow(Browser.open(), "SelectLanguage?action=zh-TW");
        Browser.waitFor(() -> said.contains("languageEnd zh-TW"));
        assertEquals("zh-TW", Gtv3.getLanguage());

        // On a device with no app for web links, the link opens nothing.
        shadowOf(game.getApplication()).checkActivities(true);
        Gtv3.openFAQPage();
        Browser.follow(Browser.open(), "Open");
    }

    @Test
    public void continuingPastACertificateErrorStillCancelsThePage() throws Exception {
        TestGame.init(game);
        Gtv3.openFAQPage();
        WebView webView = Browser.open().findViewById(R.id.webview);
        List<String> answers = new ArrayList<>();
        // Records which of proceed and cancel the page calls.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        SslCertificate certificate = new SslCertificate("login.sdkhost.example", "Unknown CA", new Date(), new Date());
        // Calls the page's WebViewClient directly with an untrusted-certificate error, which shows
        // a warning dialog.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://login.sdkhost.example/"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        // Even after the positive button, only cancel was called.
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void withoutInitLoginOrServerCheckNoPageOpens() throws Exception {
        Gtv3.openPolicyPage();
        // Both of these calls come before initialisation; the calls below come after it but before
        // any login.
        Gtv3.openSelectLanguage();
        TestGame.init(game);
        Gtv3.openCustomerService();
        Gtv3.openSdkEvent();
        Gtv3.openDepositHistory();
        Gtv3.openChatMenu();
        Gtv3.openCustomService(3);
        shadowOf(game.getMainLooper()).idle();
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        // No server check was made, so each refusal came before it.
        assertEquals(List.of(), server.received("check.jsp"));
        List<String> logged = new ArrayList<>();
        // containsAll lets the log hold these messages in any order and among other entries.
        ShadowLog.getLogsForTag("IxrelioSDK").forEach(l -> logged.add(l.msg));
        assertTrue(logged.containsAll(List.of("openInnerService: plz wait initialize finish or login first.",
                "openCustomerService: plz login first.", "openSdkEvent: plz login first.", "openDepositHistory: plz login first.",
                "openChatMenu: plz login first.", "openCustomService: plz wait initialize finish or login first.")));

        // The server check fails: a toast, and the game's back callback gets an empty message.
        GameServer.Handler check = server.handlers.remove("check.jsp");
        try {
            Gtv3.openPolicyPage();
            Browser.waitFor(() -> said.contains("back "));
        } finally {
            server.handlers.put("check.jsp", check);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("WebView: "));
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }
}
