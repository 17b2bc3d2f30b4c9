/*
 * Tests the login flows beyond the plain cookie login: promotional banners and the not-today
 * choice, accepting the terms and the registration events, refusals with error codes, one-key
 * accounts, and Facebook and Google sign-in. Each test starts the example game and server, and
 * endGame turns the promo's Banner and term sections off again, because tests change server.promo
 * in place. The static helpers follow actions on the pages the SDK opens through Browser, and they
 * build with Robolectric each activity the SDK started. They then take the login callback's last
 * entry from TestGame.said. UserPageTest reuses the package-visible helpers.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gameserver.Accounts.Account;
import gameserver.GameServer;
import gameserver.HttpProxy;
import ixrelio.activity.BannerActivity;
import ixrelio.activity.FBActivity;
import ixrelio.activity.GoogleActivity;
import ixrelio.activity.PermissionActivity;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;
import ixrelio.gtlib.R;

@RunWith(RobolectricTestRunner.class)
public class LoginPathsTest {
    private Activity game;
    private GameServer server;

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
        server = Browser.server();
    }

    @After
    public void endGame() throws Exception {
        Gtv3.onDestroy();
        // Runs whether the test passed or failed, so a banner or terms flag one test enabled never
        // reaches the next.
        server.promo.getJSONObject("Banner").put("enable", "false");
        server.promo.getJSONObject("term").put("enable", "false");
    }

    @Test
    public void theServersBannersAreShownBeforeTheLoginPageAndOneNotWantedTodayStaysAway() throws Exception {
        // Enabled before TestGame.init, which is when the SDK requests the promo info.
        server.promo.getJSONObject("Banner").put("enable", "true");
        TestGame.init(game);
        BannerActivity banner = showBanners();
        // Tapping the main image starts a view intent for the banner's event link, checked by its
        // data string.
        click(banner.findViewById(R.id.banner_main_image));
        assertEquals("https://www.sdkhost.example/event/1", shadowOf(banner).getNextStartedActivity().getDataString());
        click(banner.findViewById(R.id.not_show_today_text));
        // The not-today tap alone leaves the banner activity open; only the following next tap
        // finishes it.
        assertFalse(banner.isFinishing());
        click(next(banner));
        assertTrue(banner.isFinishing());
        // Each banner image was fetched from the server exactly once.
        assertEquals(1, server.received("banner1.png").size());
        assertEquals(1, server.received("banner2.png").size());
        String first = loginOnPage("loginDone");
        assertTrue(first.startsWith("login "));

        banner = showBanners();
        // With banner 1 ignored for today, a single next tap finishes the activity, and the cookie
        // login still returns the first account.
        click(next(banner));
        assertTrue(banner.isFinishing());
        assertEquals(first, loginOnPage("loginDone"));

        // A year on, on the same day of the month, that banner is shown again.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // IGNORE_BANNER maps a banner id to the time it was set aside; for example {"1": now minus
        // one year} makes the stored day a year old.
        game.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).edit()
                .putString("IGNORE_BANNER", "{\"1\":" + yearAgo.getTimeInMillis() + "}").commit();
        banner = showBanners();
        click(next(banner));
        // The first next tap no longer finishes the activity, so banner 1 is back in the sequence
        // and a second tap moves on.
        assertFalse(banner.isFinishing());
        click(next(banner));
        assertEquals(first, loginOnPage("loginDone"));
    }

    @Test
    public void aFirstLoginReportsTheRegistrationAndAsksOnceToAcceptTheTerms() throws Exception {
        server.promo.getJSONObject("term").put("enable", "true");
        TestGame.init(game);
        // The callback says "login <uid> <name>", so the second word is the uid.
        String uid = TestGame.login().split(" ")[1];
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.btn_term_agree).performClick();
        assertFalse(terms.isShowing());
        TestGame.login();
        // The latest dialog is still the one already agreed to, so the second login asked nothing.
        assertEquals(terms, ShadowDialog.getLatestDialog());
        List<String> events = new ArrayList<>();
        // The CustomRec reports can arrive after the login, so each poll rebuilds the list from
        // scratch for this uid, which keeps a repeated check from counting an event twice.
        Browser.waitFor(() -> {
            events.clear();
            for (HttpProxy.Request r : server.received("CustomRec"))
                if (r.param("uid").equals(uid))
                    events.add(r.param("eventType") + "=" + r.param("eventValue"));
            return events.size() == 3;
        });
        // Sorted because the reports' arrival order is not fixed; two logins give two
        // GTLoginFinish events, one with 0 and one with 1, plus one reg_first.
        Collections.sort(events);
        assertEquals(List.of("GTLoginFinish=0", "GTLoginFinish=1", "reg_first=0"), events);
    }

    @Test
    public void aLoginBeforeInitialisingOrWhileOneRunsIsRefusedWithE1104() throws Exception {
        Gtv3.startLogin(TestGame.LOGIN_END);
        // Refused at once, before initialisation, without any wait.
        assertEquals(List.of("login error E1104"), TestGame.said);
        TestGame.init(game);
        TestGame.startLogin();
        Gtv3.startLogin(TestGame.LOGIN_END);
        // The first login, still running, is untouched: only the second call's refusal is
        // recorded, and that login then completes on its page.
        assertEquals(List.of("login error E1104"), TestGame.said);
        TestGame.said.clear();
        assertTrue(loginOnPage("loginDone").startsWith("login "));
    }

    @Test
    public void aFailedServerCheckEndsTheLoginWithE1001AndALaterLoginRuns() throws Exception {
        TestGame.init(game);
        GameServer.Handler check = server.handlers.put("check.jsp", r -> new HttpProxy.Reply(503, "text/plain", new byte[0]));
        try {
            TestGame.startLogin();
            Browser.waitFor(() -> !TestGame.said.isEmpty());
        } finally {
            server.handlers.put("check.jsp", check);
        }
        // remove(0) takes the error off the list so the next login's result is the only entry.
        assertEquals("login error E1001", TestGame.said.remove(0));
        assertTrue(TestGame.login().startsWith("login "));
    }

    @Test
    public void theLoginPageRefusesAClosedAccountWithE1099AndLeavingItIsE1002() throws Exception {
        TestGame.init(game);
        TestGame.login();
        // The account the stored cookie belongs to is closed on the server, so the next login must
        // be refused.
        server.accounts.byCookie.get(cookie()).closed = true;
        assertEquals("login error E1099", TestGame.login());
        TestGame.startLogin();
        // Leaving the login page with pressBack ends the login with its own error, E1002.
        Browser.follow(Browser.open(), "pressBack");
        assertEquals(List.of("login error E1002"), TestGame.said);
    }

    @Test
    public void aOneKeyAccountIsSavedAsAnAccountCardAndThenLogsIn() throws Exception {
        TestGame.init(game);
        TestGame.startLogin();
        // The ONECREATE result leads the SDK to start PermissionActivity, which must be built and
        // set up before the login page goes on.
        Browser.follow(Browser.open(), "loginDone?result=ONECREATE");
        Robolectric.buildActivity(PermissionActivity.class, Browser.started(PermissionActivity.class)).setup();
        String said = loginOnPage("loginDone");
        Account account = server.accounts.byCookie.get(cookie());
        assertEquals("login " + account.uid + " " + account.name, said);
        // The account card is expected as exgame_1.jpg in the app's external Pictures directory.
        assertTrue(new File(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "exgame_1.jpg").isFile());
    }

    @Test
    public void facebookLoginSignsInTheAccountOfTheFacebookUser() throws Exception {
        TestGame.init(game);
        // Emptied so the only platform entry afterwards is the Facebook user's account, read back
        // just below.
        server.accounts.byPlatform.clear();
        String first = loginWithFacebook();
        Account account = server.accounts.byPlatform.values().iterator().next();
        assertEquals("login " + account.uid + " " + account.name, first);
        // The SDK's Facebook app id comes from the promo's Facebook section.
        assertEquals(server.promo.getJSONObject("Facebook").getString("AppID"), FacebookSdk.getApplicationId());
        forgetDevice();
        // With the cookie gone, the same login line shows that the account was found by the
        // Facebook user rather than by the device.
        assertEquals(first, loginWithFacebook());
    }

    @Test
    public void googleLoginSignsInTheAccountOfTheGoogleUserAndAFailedSignInIsE1301() throws Exception {
        TestGame.init(game);
        TestGame.startLogin();
        Browser.follow(Browser.open(), "googleLogin");
        signInWithGoogle(null);
        assertEquals(List.of("login error E1301"), TestGame.said);
        TestGame.said.clear();

        String first = loginWithGoogle("google-user-1");
        // The server files a Google account under "google:" followed by the id token.
        assertEquals(server.accounts.byPlatform.get("google:google-user-1").uid, first.split(" ")[1]);
        forgetDevice();
        assertEquals(first, loginWithGoogle("google-user-1"));
    }

    static String loginWithFacebook() throws Exception {
        TestGame.startLogin();
        Browser.follow(Browser.open(), "fbLogin");
        // fbLogin makes the SDK start FBActivity, which is built here from the intent it was
        // started with.
        Robolectric.buildActivity(FBActivity.class, Browser.started(FBActivity.class)).setup();
        return loginOnPage("loginDone");
    }

    static String loginWithGoogle(String idToken) throws Exception {
        TestGame.startLogin();
        Browser.follow(Browser.open(), "googleLogin");
        signInWithGoogle(idToken);
        return loginOnPage("loginDone");
    }

    /** Answers the Google sign-in the SDK asks for: as the user of this id token, or failed when null. */
    static void signInWithGoogle(String idToken) {
        GoogleActivity google = Robolectric.buildActivity(GoogleActivity.class, Browser.started(GoogleActivity.class)).setup().get();
        // A null token answers with an empty intent, still as RESULT_OK; otherwise the id is "g"
        // plus the token's hashCode, which is the same for the same token on every call.
        Intent answer = idToken == null ? new Intent() : new Intent().putExtra("id", "g" + idToken.hashCode()).putExtra("idToken", idToken);
        // Delivers the answer to the request GoogleActivity started for a result.
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    /** Follows the action on the next page the SDK opens, and returns what the login callback said. */
    static String loginOnPage(String action) throws Exception {
        Browser.follow(Browser.open(), action);
        // Any entry starting with "login" ends the wait, errors included, so a refusal is returned
        // too.
        Browser.waitFor(() -> TestGame.said.stream().anyMatch(s -> s.startsWith("login")));
        // The last entry is removed, so the list is as it was before the login.
        return TestGame.said.remove(TestGame.said.size() - 1);
    }

    static String cookie() {
        // An empty string comes back when no cookie is stored, the same value forgetDevice writes.
        return Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).getString("GTLoginCookie", "");
    }

    /** The device forgets its login, as another device would have none. */
    static void forgetDevice() {
        // Writes an empty string rather than removing the key, so cookie() afterwards returns "".
        Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).edit().putString("GTLoginCookie", "").commit();
    }

    private static BannerActivity showBanners() {
        // Starts the login directly with TestGame's login callback, then builds the banner
        // activity from the intent the SDK started.
        Gtv3.startLogin(TestGame.LOGIN_END);
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, Browser.started(BannerActivity.class)).setup().get();
        View shown = banner.findViewById(R.id.banner_main_view);
        // Waits for the banner view to turn visible, then lets its fade-in run.
        Browser.waitFor(() -> shown.getVisibility() == View.VISIBLE);
        idle();
        return banner;
    }

    private static View next(BannerActivity banner) {
        // The next button is taken as the second child of the not-today text's parent, so it
        // depends on the layout's child order.
        return ((ViewGroup) banner.findViewById(R.id.not_show_today_text).getParent()).getChildAt(1);
    }

    /** A tap, and the time for the banner's fades. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        // idleFor moves the main looper's clock ahead 500 ms and runs every task due in that time,
        // such as delayed fade steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
