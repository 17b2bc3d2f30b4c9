/*
 * Tests the user page opened through Gtv3.OpenUserPage: logout, storing and reporting the player's
 * server and role, and binding a Facebook or Google user to the logged-in account. Setup
 * initialises the game, empties the server's platform accounts so only those bound during the test
 * are present, and logs in, keeping the "login <uid> <name>" line. Facebook and Google sign-in and
 * the cookie helpers come from LoginPathsTest.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.Accounts.Account;
import gameserver.GameServer;
import ixrelio.activity.FBActivity;
import ixrelio.activity.GtWebView;
import ixrelio.common.UserInfo;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private GameServer server;
    private String login;

    @Before
    public void startGame() throws Exception {
        Activity game = TestGame.start();
        server = Browser.server();
        TestGame.init(game);
        server.accounts.byPlatform.clear();
        // Kept so each test can check that a later login gives back this same account.
        login = TestGame.login();
    }

    @After
    public void endGame() {
        Gtv3.onDestroy();
    }

    @Test
    public void logoutOnTheUserPageEndsTheLoginAndTellsTheGame() throws Exception {
        openUserPage();
        Browser.follow(Browser.open(), "logout");
        assertEquals(List.of("logout"), TestGame.said);
        assertEquals("", UserInfo.getUserId());
        // Logout also empties the stored GTLoginCookie.
        assertEquals("", LoginPathsTest.cookie());
        Gtv3.loginWithServerId(3, "role7", "Hero");
        // After logout, loginWithServerId no longer marks a login with a server id.
        assertFalse(Gtv3.isLoginWithserverId());
    }

    @Test
    public void loginWithServerIdStoresTheServerAndRoleAndReportsThem() throws Exception {
        Gtv3.loginWithServerId(3, "role7", "Hero");
        assertTrue(Gtv3.isLoginWithserverId());
        assertEquals(3, UserInfo.getServerId());
        assertEquals("Hero", UserInfo.getRoleName());
        // LoginServerRec may reach the server after the call returns, so the test waits for one
        // with this server, role and uid.
        Browser.waitFor(() -> server.received("LoginServerRec").stream().anyMatch(r -> r.param("sid").equals("3")
                && r.param("rid").equals("role7") && r.param("uid").equals(login.split(" ")[1])));
    }

    @Test
    public void bindingFacebookOnTheUserPageLinksTheAccountWithAReward() throws Exception {
        openUserPage();
        Browser.follow(Browser.open(), "fbBind");
        Robolectric.buildActivity(FBActivity.class, Browser.started(FBActivity.class)).setup();
        GtWebView bind = Browser.open();
        Browser.follow(bind, "link");
        // link and then link_reward are followed on the same bind page, reporting the account name
        // with true, then the reward.
        Browser.follow(bind, "link_reward");
        Account account = server.accounts.byCookie.get(LoginPathsTest.cookie());
        assertEquals(List.of("link " + account.name + " true", "reward"), TestGame.said);
        // The only platform entry is the logged-in account, so the Facebook user is now bound to
        // it.
        assertEquals(account, server.accounts.byPlatform.values().iterator().next());
        TestGame.said.clear();
        LoginPathsTest.forgetDevice();
        // With the cookie forgotten, Facebook sign-in alone brings back the same account.
        assertEquals(login, LoginPathsTest.loginWithFacebook());
    }

    @Test
    public void bindingGoogleOnTheUserPageLetsTheGoogleUserLogTheAccountIn() throws Exception {
        openUserPage();
        Browser.follow(Browser.open(), "googleBind");
        LoginPathsTest.signInWithGoogle("google-user-2");
        // The link action is followed on the page opened after the Google sign-in.
        Browser.follow(Browser.open(), "link");
        TestGame.said.clear();
        LoginPathsTest.forgetDevice();
        assertEquals(login, LoginPathsTest.loginWithGoogle("google-user-2"));
    }

    private static void openUserPage() {
        // The three callbacks record logout, a link with the account name and flag, and the reward
        // in TestGame.said.
        Gtv3.OpenUserPage(() -> TestGame.said.add("logout"), (name, first) -> TestGame.said.add("link " + name + " " + first),
                () -> TestGame.said.add("reward"));
    }
}
