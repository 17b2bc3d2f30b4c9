// Stand-in for the game's SDK server: the Facebook community page, built from the game's AES-encrypted payload.
package gameserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import gameserver.HttpProxy.Reply;
import gameserver.HttpProxy.Request;

/**
 * The community page has four tabs (pageIndex 0 fans, 1 share, 2 invite, 3 twitter); each offers its
 * action, the other tabs and leaving. Invite and share updates are kept per user.
 */
public class Community {
    /** Each game's AES key and IV, as the game passes them to Gtv3.setAes, by game code. */
    public final Map<String, String[]> keys = new ConcurrentHashMap<>();
    /** Every payload decrypted, oldest first. */
    public final List<JSONObject> payloads = new CopyOnWriteArrayList<>();
    /** The friends each user invited, by user id. */
    public final Map<String, List<String>> invited = new ConcurrentHashMap<>();
    /** How many shares each user reported, by user id. */
    public final Map<String, Integer> shares = new ConcurrentHashMap<>();
    /** The share post's image link, where %s is the game code; like the game's own, it has no scheme. */
    public volatile String shareImage = "resource.sdkhost.example/share/%s.png";

    Community(GameServer server) {
        server.handlers.put("fbCommStartV20.shtml", this::page);
    }

    private Reply page(Request r) throws Exception {
        String game = r.param("GameID");
        String[] key = keys.get(game);
        if (key == null)
            return new Reply(403, "text/plain", "unknown game".getBytes(StandardCharsets.UTF_8));
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key[0].getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key[1].getBytes(StandardCharsets.UTF_8)));
        String plain = new String(aes.doFinal(Base64.getDecoder().decode(r.param("data"))), StandardCharsets.UTF_8);
        // The payload is ASCII (the SDK clears a role id or email in other characters); the numbers in it are read
        // as ASCII digits only.
        if (!StandardCharsets.US_ASCII.newEncoder().canEncode(plain))
            return new Reply(400, "text/plain", "payload is not ASCII".getBytes(StandardCharsets.UTF_8));
        JSONObject data = new JSONObject(plain.replace("\0", ""));
        payloads.add(data);
        String uid = data.getString("uid");
        if (r.param("option").equals("INVITE")) {
            JSONArray list = data.getJSONArray("inviteList");
            for (int i = 0; i < list.length(); i++)
                invited.computeIfAbsent(uid, u -> new CopyOnWriteArrayList<>()).add(list.getString(i));
        }
        if (r.param("option").equals("SHARE"))
            shares.merge(uid, 1, Integer::sum);
        int tab = r.param("option").equals("INVITE") ? 2 : data.optInt("pageIndex");
        // The share post: one link per share app (in the SDK's ShareApp order), title, message and image.
        List<String> urls = new ArrayList<>();
        for (int app = 0; app < 11; app++)
            urls.add("https://fans.sdkhost.example/" + game + "/share/" + app);
        String post = URLEncoder.encode(String.join("*", urls) + "|" + game + "|Come and play " + game + " with me"
                + "|" + String.format(shareImage, game), StandardCharsets.UTF_8);
        String[] actions = {"GotoLike", "GotoShare&msg=" + post, "GotoInvite", "GotoTwitter"};
        List<String> links = new ArrayList<>();
        links.add("androidwebview://fbComm?action=" + actions[tab] + (tab == 1 ? "" : "&msg="));
        if (tab == 1)
            links.add("androidwebview://fbComm?action=OtherShare&msg=" + post);
        for (String open : new String[]{"OpenFans", "OpenShare", "OpenInvite", "OpenTwitter", "E017"})
            links.add("androidwebview://fbComm?action=" + open + "&msg=");
        return GameServer.page(links.toArray(new String[0]));
    }
}
