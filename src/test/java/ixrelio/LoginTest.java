/*
 * Checks the cookie login against the local game server: a device with no stored cookie gets a new
 * account, the GTLoginCookie then stored signs that account in again, and clearing it gives a
 * different account. Setup initialises the example game before each test.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.Accounts;
import gameserver.GameServer;
import ixrelio.common.UserInfo;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Activity game;
    private GameServer server;

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
        server = Browser.server();
        TestGame.init(game);
    }

    @After
    public void endGame() {
        Gtv3.onDestroy();
    }

    @Test
    public void aNewDeviceGetsANewAccountAndItsCookieLogsItInAgain() throws Exception {
        String first = TestGame.login();
        String cookie = game.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).getString("GTLoginCookie", "");
        Accounts.Account account = server.accounts.byCookie.get(cookie);
        assertEquals("login " + account.uid + " " + account.name, first);
        assertEquals(account.uid, UserInfo.getUserId());

        assertEquals(first, TestGame.login());
        // An empty cookie stands for a new device, so the third login must name another account.
        game.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).edit().putString("GTLoginCookie", "").commit();
        assertNotEquals(first, TestGame.login());
        // Each of the three logins, the cookie one included, reached MobileStartV20.
        assertTrue(server.received("MobileStartV20.shtml").size() == 3);
    }
}
