/*
 * Tests the SDK's startup through the static Gtv3 entry points with Robolectric and the local game
 * server: the build-version check, initialisation in test and production mode, choosing and
 * changing the language, a failing promo request, push toasts, the debug proxy, and what happens
 * when setup is incomplete. Each test starts the example game and server in startGame, and endGame
 * tears Gtv3 down again. The SDK's callbacks append their events to the shared said list. The
 * tests wait on that list through Browser.waitFor and compare it in order.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.messaging.RemoteMessage;

import gameserver.GameServer;
import ixrelio.common.FCMNotification;
import ixrelio.common.GtSetting;
import ixrelio.common.IxrelioProxyManager;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.example.Browser;
import ixrelio.example.GameActivity;
import ixrelio.example.TestGame;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private GameServer server;
    private Activity game;
    /**
     * The same list object TestGame's callbacks append to, so the assertions see events in the
     * order the SDK reported them.
     */
    private final List<String> said = TestGame.said;

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
        server = Browser.server();
    }

    @After
    public void endGame() {
        // Gtv3 holds its state statically, so it is torn down after every test to keep one test's
        // setup out of the next.
        Gtv3.onDestroy();
    }

    private void awaitLanguage() {
        // Waiting for initFailed as well as languageEnd lets a failed initialisation end the wait,
        // so the assertions then show the failure.
        Browser.waitFor(() -> said.stream().anyMatch(s -> s.startsWith("languageEnd") || s.startsWith("initFailed")));
    }

    @Test
    public void setBuildVersionOnAFreshProcessAsksTheServer() {
        // Build "100" is added to the server's test builds before the check; the assertion below
        // reads the version parameter of the first CheckEnv request the SDK sent.
        server.testBuilds.add("100");

        Gtv3.setBuildVersion(game, 100, () -> said.add("startInit"));
        Browser.waitFor(() -> said.contains("startInit"));
        assertEquals("100", server.received("CheckEnv").get(0).param("version"));

        // -1 skips the server: production mode, a warning, and no callback.
        Gtv3.setBuildVersion(game, -1, () -> said.add("startInit -1"));
        // Runs the main looper's queued work so the warning dialog exists before it is read.
        shadowOf(game.getMainLooper()).idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(warning).getTitle().toString());
        // Neither a new callback entry nor a second CheckEnv request: build -1 reached the server
        // not at all.
        assertEquals(List.of("startInit"), said);
        assertEquals(1, server.received("CheckEnv").size());
    }

    @Test
    public void firstRunWithTheSdkLanguageAsksOnTheLanguagePage() throws Exception {
        // Test mode is set before setup; the assertions below expect GtSetting.isTesting() and the
        // promo request on the alpha login host.
        Gtv3.setTestMode(true);
        TestGame.setUp();
        // With no language given, the test expects the SDK to open its language page, whose
        // SelectLanguage action yields the androidwebview URL with en as the choice.
        Gtv3.startInitialize(true, "", game);

        assertEquals("androidwebview://SelectLanguage?action=en&msg=selected", Browser.follow(Browser.open(), "SelectLanguage"));
        awaitLanguage();
        assertEquals(List.of("initSuccess", "languageEnd en"), said);
        assertEquals("OK", i18n.get(game, TextId.ok));
        assertTrue(GtSetting.isTesting());
        assertEquals("login-alpha.sdkhost.example", server.received("m_get_promo_info.shtml").get(0).host);
    }

    @Test
    public void gameLanguageAndChangeLanguage() {
        Gtv3.setTestMode(false);
        TestGame.setUp();
        Gtv3.startInitialize(false, "zh-TW", game);
        awaitLanguage();
        assertEquals(List.of("initSuccess", "languageEnd zh-TW"), said);
        assertEquals("確定", i18n.get(game, TextId.ok));
        // Production mode sends the same promo request to the plain login host, not the alpha one
        // asserted in the test-mode case.
        assertEquals("login.sdkhost.example", server.received("m_get_promo_info.shtml").get(0).host);

        // Cleared so the list holds only what changeLanguage reports.
        said.clear();
        Gtv3.changeLanguage("en", game);
        awaitLanguage();
        assertEquals(List.of("languageEnd en"), said);
        assertEquals("OK", i18n.get(game, TextId.ok));
    }

    @Test
    public void serverDownOnALaterRunFailsInitWithE1201() {
        // A language stored under LanguageSetting stands for a later run; no language page is
        // followed here, and initialisation is expected to fail on its own.
        game.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).edit().putString("LanguageSetting", "en").commit();
        // The removed handler is kept so the finally block can put it back for later requests.
        GameServer.Handler promo = server.handlers.remove("m_get_promo_info.shtml");
        try {
            Gtv3.setTestMode(false);
            TestGame.setUp();
            Gtv3.startInitialize(true, "", game);
            Browser.waitFor(() -> !said.isEmpty());
            assertEquals(List.of("initFailed E1201"), said);

            // A server that answers with a refusal fails it too.
            server.handlers.put("m_get_promo_info.shtml", r -> GameServer.json("1", null));
            said.clear();
            Gtv3.startInitialize(true, "", game);
            Browser.waitFor(() -> !said.isEmpty());
            assertEquals(List.of("initFailed E1201"), said);
        } finally {
            server.handlers.put("m_get_promo_info.shtml", promo);
        }
    }

    @Test
    public void aPushAfterTheGamesInitShowsOneToastAndNoneWhilePaused() throws Exception {
        // The example game calls onAppResume and onAppPause from its own onResume and onPause.
        server.testBuilds.add(String.valueOf(GameActivity.BUILD_VERSION));
        // setup() takes the activity through create, start and resume, after which its language
        // page is answered with SelectLanguage.
        ActivityController<GameActivity> host = Robolectric.buildActivity(GameActivity.class).setup();
        Browser.follow(Browser.open(), "SelectLanguage");
        Browser.waitFor(() -> GameActivity.said.contains("languageEnd: en"));
        FCMNotification service = Robolectric.buildService(FCMNotification.class).create().get();
        RemoteMessage push = new RemoteMessage("sender", Map.of(), "Double drops tonight");
        service.onMessageReceived(push);
        shadowOf(game.getMainLooper()).idle();
        // ShadowToast counts every toast shown so far, so one here means the push made exactly
        // one.
        assertEquals(1, ShadowToast.shownToastCount());
        host.pause();
        service.onMessageReceived(push);
        shadowOf(game.getMainLooper()).idle();
        // The count stays at one after host.pause(): the second push showed no toast while the
        // game was paused.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void onDestroyDropsTheDebugProxyAndAnUnreachableProxyFailsTheConnection() throws Exception {
        // The default ProxySelector is saved so the test can check that onDestroy restores this
        // very object, hence assertSame rather than assertEquals.
        ProxySelector before = ProxySelector.getDefault();
        Gtv3.onCreate(game);
        assertNotSame(before, ProxySelector.getDefault());
        Gtv3.onDestroy();
        assertSame(before, ProxySelector.getDefault());

        int closed;
        // Binding port 0 picks a free port; closing the socket at once leaves a port that, most
        // likely, nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        IxrelioProxyManager.setProxy("127.0.0.1", closed, "", "");
        try {
            assertThrows(IOException.class, () -> new URL("https://login.sdkhost.example/").openConnection().connect());
        } finally {
            // Cleared in finally so later connections don't go through the dead proxy even when
            // the assertion fails.
            IxrelioProxyManager.clearProxy();
        }
    }

    @Test
    public void initializeWaitsForAllFourSetupCalls() {
        // TestGame.setUp is skipped and only the test mode and language-end callback are set, so
        // startInitialize must refuse with a toast, report nothing and send no request.
        Gtv3.setTestMode(false);
        Gtv3.setLanguageEndCallback(language -> said.add("languageEnd " + language));
        Gtv3.startInitialize(true, "", game);
        assertEquals("plz use setAes() first", ShadowToast.getTextOfLatestToast());
        assertTrue(said.isEmpty());
        assertTrue(server.requests.isEmpty());
    }
}
