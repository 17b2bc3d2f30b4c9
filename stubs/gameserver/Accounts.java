// Stand-in for the game's SDK server: its accounts, the login, platform login, bind and user pages that sign a device in to one.
package gameserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import gameserver.HttpProxy.Reply;
import gameserver.HttpProxy.Request;

/**
 * The server's accounts. A device without a login cookie gets a new account; the cookie it is
 * given logs the same account in again. A platform user (Facebook id, Google id token) logs in to
 * the account bound to it, or to a new one; binding ties it to the cookie's account.
 */
public class Accounts {
    private static final String PRESS_BACK = "androidwebview://pressBack?message=";

    public static final class Account {
        public final String uid;
        public final String name;
        public final String cookie = UUID.randomUUID().toString().replace("-", "");
        public volatile String token;
        /** A closed account is refused at login. */
        public volatile boolean closed;

        Account(String uid) {
            this.uid = uid;
            this.name = "player" + uid;
        }
    }

    private final AtomicInteger lastUid = new AtomicInteger(1000);
    /** Accounts by their login cookie. */
    public final Map<String, Account> byCookie = new ConcurrentHashMap<>();
    /** Accounts by the platform user bound to them: "fb:" + Facebook user id, "google:" + id token (taken as the Google user). */
    public final Map<String, Account> byPlatform = new ConcurrentHashMap<>();
    /** The Facebook app that the login and user pages sign players in with. */
    public volatile String facebookAppId = "200";
    /** The account made last; the one-key capture page confirms it. */
    private volatile Account lastNew;

    Accounts(GameServer server) {
        server.handlers.put("MobileStartV20.shtml", this::loginPage);
        server.handlers.put("MobileOneKeyCaptureV20.shtml",
                r -> lastNew == null ? GameServer.page(PRESS_BACK) : GameServer.page(loginDone(lastNew), PRESS_BACK));
        server.handlers.put("MobileFacebookLoginActionV20.shtml", r -> platformLogin("fb:", r.param("fbUid")));
        server.handlers.put("MobileGoogleLoginActionV20.shtml", r -> platformLogin("google:", r.param("code")));
        server.handlers.put("BindMobileFBActionV20.shtml", r -> bind("fb:", r));
        server.handlers.put("BindMobileGoogleActionV20.shtml", r -> bind("google:", r));
        server.handlers.put("sdkInfoV20.shtml", this::userPage);
    }

    /** The account of the request's cookie, or a new one. */
    public Account signIn(Request r) {
        Account account = byCookie.get(r.param("cookie"));
        return signedIn(account == null ? newAccount() : account);
    }

    private Account newAccount() {
        Account account = new Account(String.valueOf(lastUid.incrementAndGet()));
        byCookie.put(account.cookie, account);
        return lastNew = account;
    }

    private static Account signedIn(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account;
    }

    /** The loginDone link that hands the account to the SDK, or refuses a closed one. */
    public static String loginDone(Account a) {
        return loginDone(a.closed ? "1" : "0", a);
    }

    public static String loginDone(String result, Account a) {
        return "androidwebview://loginDone?result=" + result + "&gameAccountGenerated=" + a.uid + "&loginToken=" + a.token
                + "&account=" + a.name + "&cookie=" + a.cookie + "&recoverDepositList=";
    }

    /** The login page: continue as the device's account (a new one also with its account card), sign in or bind with a platform, or leave. */
    private Reply loginPage(Request r) {
        boolean known = byCookie.containsKey(r.param("cookie"));
        Account a = signIn(r);
        List<String> links = new ArrayList<>(List.of(loginDone(a), "androidwebview://fbLogin?appid=" + facebookAppId,
                "androidwebview://googleLogin", "androidwebview://fbBind?appid=" + facebookAppId, "androidwebview://googleBind", PRESS_BACK));
        if (!known)
            links.add(1, loginDone("ONECREATE", a));
        return GameServer.page(links.toArray(new String[0]));
    }

    /** The account bound to the platform user, or a new one bound to it. */
    private Reply platformLogin(String platform, String id) {
        if (id.isEmpty())
            return GameServer.page(PRESS_BACK);
        return GameServer.page(loginDone(signedIn(byPlatform.computeIfAbsent(platform + id, k -> newAccount()))), PRESS_BACK);
    }

    /** Binds the platform user to the cookie's account, unless it is bound to another; the account's first platform user earns a reward. */
    private Reply bind(String platform, Request r) {
        Account a = byCookie.get(r.param("cookie"));
        String key = platform + r.param("code");
        if (a == null || r.param("code").isEmpty() || byPlatform.getOrDefault(key, a) != a)
            return GameServer.page(PRESS_BACK);
        byPlatform.put(key, a);
        boolean first = byPlatform.entrySet().stream().noneMatch(e -> e.getValue() == a && !e.getKey().equals(key));
        return GameServer.page("androidwebview://link?account=" + a.name + "&cookie=" + a.cookie + "&first=" + first,
                first ? "androidwebview://link_reward" : PRESS_BACK, PRESS_BACK);
    }

    /** The signed-in account's page: bind a platform user to it, or log out. */
    private Reply userPage(Request r) {
        Account a = byCookie.get(r.param("cookie"));
        if (a == null || !a.uid.equals(r.param("uid")))
            return GameServer.page(PRESS_BACK);
        return GameServer.page("androidwebview://fbBind?appid=" + facebookAppId, "androidwebview://googleBind",
                "androidwebview://logout", PRESS_BACK);
    }
}
