// Stand-in for the game's SDK server: the inner pages the SDK opens in its web view (terms, policy, FAQ, bulletin, events, deposit history, chat menu, customer service).
package gameserver;

import java.util.List;

import gameserver.HttpProxy.Reply;
import gameserver.HttpProxy.Request;

/**
 * Each page answers a signed request only, names the player it was asked for, and offers the actions
 * the SDK handles: back to the game, the page's full version in the browser, and another language.
 * The player's own pages also need an account and a server.
 */
public class Pages {
    private final GameServer server;

    Pages(GameServer server) {
        this.server = server;
        for (String page : List.of("MobilePolicyV20.shtml", "MobileTermsOfServiceV20.shtml", "sdkFaqV20.shtml", "sdkBulletinV20.shtml"))
            server.handlers.put(page, r -> page(r, false));
        for (String page : List.of("sdkEventV20.shtml", "sdkDepositHistoryV20.shtml", "chatMenu.shtml", "sdkServiceV20.shtml"))
            server.handlers.put(page, r -> page(r, true));
    }

    private Reply page(Request r, boolean players) {
        if (r.param("gamecode").isEmpty() || r.param("hash").isEmpty())
            return new Reply(403, "text/plain", new byte[0]);
        String name = r.name().substring(0, r.name().indexOf('.'));
        if (players && (r.param("uid").isEmpty() || r.param("sid").isEmpty() || r.param("sid").equals("-1")))
            return GameServer.page("androidwebview://pressBack?message=" + name + "-login");
        String language = server.language(r.param("language")), other = language;
        for (String held : server.texts.keySet())
            if (!held.equals(language))
                other = held;
        return GameServer.page("androidwebview://pressBack?message=" + name,
                "androidwebview://Open?action=" + r.host + r.path.replace(".shtml", ".html") + "&msg=https&lang=" + language
                        + "&uid=" + r.param("uid") + "&sid=" + r.param("sid"),
                "androidwebview://SelectLanguage?action=" + other + "&msg=selected");
    }
}
