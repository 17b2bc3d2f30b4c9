// Stand-in for the game's SDK server: its accounts and the login page that signs a device in to one.
package gameserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import gameserver.HttpProxy.Reply;
import gameserver.HttpProxy.Request;

/**
 * The server's accounts. A device without a login cookie gets a new account; the cookie it is
 * given logs the same account in again.
 */
public class Accounts {
    public static final class Account {
        public final String uid;
        public final String name;
        public final String cookie = UUID.randomUUID().toString().replace("-", "");
        public volatile String token;

        Account(String uid) {
            this.uid = uid;
            this.name = "player" + uid;
        }
    }

    private final AtomicInteger lastUid = new AtomicInteger(1000);
    /** Accounts by their login cookie. */
    public final Map<String, Account> byCookie = new ConcurrentHashMap<>();

    Accounts(GameServer server) {
        server.handlers.put("MobileStartV20.shtml", this::loginPage);
    }

    /** The account of the request's cookie, or a new one. */
    public Account signIn(Request r) {
        Account account = byCookie.get(r.param("cookie"));
        if (account == null) {
            account = new Account(String.valueOf(lastUid.incrementAndGet()));
            byCookie.put(account.cookie, account);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account;
    }

    /** The loginDone link that hands the account to the SDK. */
    public static String loginDone(String result, Account a) {
        return "androidwebview://loginDone?result=" + result + "&gameAccountGenerated=" + a.uid + "&loginToken=" + a.token
                + "&account=" + a.name + "&cookie=" + a.cookie + "&recoverDepositList=";
    }

    /** The login page: continue as the device's account, or leave. */
    private Reply loginPage(Request r) {
        return GameServer.page(loginDone("0", signIn(r)), "androidwebview://pressBack?message=");
    }
}
