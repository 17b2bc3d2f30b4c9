// Stand-in for the game's SDK server: answers the SDK's startup chain, analytics records and floating menu from each request and the state held here.
package gameserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start with start(port) and point the SDK's debug proxy at 127.0.0.1:port(). The fields below are the
 * server's state: a test reads what arrived and changes what the server answers through them.
 */
public class GameServer extends HttpProxy {
    /** The TextId keys that startup and the floating menu show. */
    private static final String[] TEXT_IDS = {"MobileSDK.Client.Ok", "MobileSDK.Client.Cancel",
            "MobileSDK.Client.Android.error_title", "MobileSDK.Client.ConnectFail",
            "MobileSDK.Client.Android.title_get_promote_info", "MobileSDK.Client.close_menu_title",
            "MobileSDK.Client.close_menu_notify"};

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** Endpoints by the last segment of their path; a later endpoint is one more entry. */
    public final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** Every request received, oldest first. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Build versions that CheckEnv answers as test builds. */
    public final Set<String> testBuilds = ConcurrentHashMap.newKeySet();
    /** Texts by language, keyed by the SDK's TextId strings. */
    public final Map<String, Map<String, String>> texts = new LinkedHashMap<>();
    /** The language answered when the one asked for is not held. */
    public volatile String defaultLanguage = "en";
    /** Version of the texts; resourceLanguage sends them only to a client holding another version. */
    public volatile String textVersion = "1";
    /** The promo config's sections, as m_get_promo_info sends them. */
    public final JSONObject promo;
    /** The floating menu's items, as getFtMenu sends them; their images are generated PNGs. */
    public final JSONArray menu;
    /** The accounts and their login page. */
    public final Accounts accounts = new Accounts(this);
    /** The Facebook community page and the invites and shares it was told of. */
    public final Community community = new Community(this);
    /** Pay info, game orders, credits and the official APK's billing page. */
    public final Deposits deposits = new Deposits(this);
    /** The inner service pages. */
    public final Pages pages = new Pages(this);
    /** The banners shown before the login page. */
    public final Banners banners = new Banners(this);

    public GameServer() {
        System.setProperty("java.awt.headless", "true");
        texts.put("en", text("OK", "Cancel", "Error", "Server connection failed", "Loading settings", "Close menu",
                "Hide the floating menu until the next start?"));
        texts.put("zh-TW", text("確定", "取消", "錯誤", "伺服器連線失敗", "讀取設定中", "關閉選單", "要隱藏浮動選單直到下次啟動嗎？"));
        String web = "https://login.sdkhost.example/", images = "https://resource.sdkhost.example/menu/";
        try {
            promo = new JSONObject("{'Twitter':{'enable':'false'}, 'Firebase':{'enable':'false','ClientId':''},"
                    + "'WhaleEvent':{'List':[]}, 'Facebook':{'enableAnalytic':'false','AppID':'100','FansID':'','TwitterID':''},"
                    + "'GameTaiwan':{'enable':'true'}, 'AppsFlyer':{'enable':'false'}, 'Thinking':{'enable':'false'},"
                    + "'AdMob':{'enable':'false'}, 'FloatingMenu':{'enable':'false'}, 'Banner':{'enable':'false'},"
                    + "'UpdateNotify':{'GoogleVersion':0,'OfficialApkVersion':0,'GooglePackageName':'','OfficialApkUrl':''},"
                    + "'term':{'enable':'false','Version':'1'}, 'Logger':{'enable':'true','White':[]},"
                    + "'ping':{'enable':'true','enableLog':'false','logInterval':2,'timeout':3000,'performList':[100,500,1000],'siteList':[]},"
                    + "'Notification':{'enable':'true','URL':'https://dm.sdkhost.example/fcmToken'}, 'Shares':{'Currency':'TWD'}}");
            // op 0 is the logo ("rate,x,y,alpha"), op 5 the bar's background parts (repeat, left, right),
            // op 3 an inner page, op 1 the close item.
            menu = new JSONArray("[{'imageId':1,'imagePath':'" + images + "logo.png','name':'Menu','order':0,'op':0,'opParam':'1,0,0.3,1'},"
                    + "{'imageId':2,'imagePath':'" + images + "bar.png','name':'','order':1,'op':5,'opParam':'0'},"
                    + "{'imageId':3,'imagePath':'" + images + "bar_left.png','name':'','order':2,'op':5,'opParam':'1'},"
                    + "{'imageId':4,'imagePath':'" + images + "bar_right.png','name':'','order':3,'op':5,'opParam':'2'},"
                    + "{'imageId':5,'imagePath':'" + images + "account.png','name':'Account','order':4,'op':3,'opParam':'" + web + "mobile/sdkInfoV20.shtml'},"
                    + "{'imageId':6,'imagePath':'" + images + "close.png','name':'Close','order':5,'op':1,'opParam':''}]");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handlers.put("CheckEnv", r -> json("0", testBuilds.contains(r.param("version")) ? "1" : "0"));
        handlers.put("checkLanguage.shtml", r -> json("0", language(r.param("language"))));
        handlers.put("selectLanguageV20.shtml", this::selectLanguagePage);
        handlers.put("m_get_promo_info.shtml", r -> json("0", promo));
        handlers.put("resourceLanguage.shtml", this::resources);
        handlers.put("getFtMenu.shtml", r -> json("0", menu));
        // Analytics records, the ping log and the FCM token are kept in requests; one without a game code is refused.
        for (String record : List.of("InstallRec", "LoginServerRec", "CustomRec", "PurchaseRec", "Ping", "fcmToken"))
            handlers.put(record, r -> json(r.param("gamecode").isEmpty() ? "1" : "0", null));
        handlers.put("check.jsp", r -> Reply.text("text/plain", "ok"));
    }

    /** The requests whose path ends in name, oldest first. */
    public List<Request> received(String name) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests)
            if (r.name().equals(name))
                found.add(r);
        return found;
    }

    /** The language held that matches the one asked for, else one of the same base language, else the default. */
    public String language(String asked) {
        for (String held : texts.keySet())
            if (held.equalsIgnoreCase(asked))
                return held;
        for (String held : texts.keySet())
            if (held.split("-")[0].equalsIgnoreCase(asked.split("-")[0]))
                return held;
        return defaultLanguage;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        requests.add(request);
        Handler handler = handlers.get(request.name());
        if (handler != null)
            return handler.handle(request);
        if (request.path.endsWith(".png"))
            return new Reply(200, "image/png", png(request.path));
        return new Reply(404, "text/plain", new byte[0]);
    }

    /** One link per language, the one asked for first; the page leads to the SDK's SelectLanguage action. */
    private Reply selectLanguagePage(Request r) {
        List<String> links = new ArrayList<>();
        String chosen = language(r.param("language"));
        links.add("androidwebview://SelectLanguage?action=" + chosen + "&msg=selected");
        for (String l : texts.keySet())
            if (!l.equals(chosen))
                links.add("androidwebview://SelectLanguage?action=" + l + "&msg=selected");
        return page(links.toArray(new String[0]));
    }

    private Reply resources(Request r) throws JSONException {
        JSONObject message = new JSONObject().put("version", textVersion);
        if (!textVersion.equalsIgnoreCase(r.param("resver")))
            message.put("map", new JSONObject(texts.get(language(r.param("language")))));
        return json("0", message);
    }

    /** A page with one link per androidwebview:// action it offers. */
    public static Reply page(String... links) {
        StringBuilder page = new StringBuilder("<html><body>");
        for (String link : links)
            page.append("<p><a href=\"").append(link).append("\">").append(link, 0, link.indexOf('?') < 0 ? link.length() : link.indexOf('?')).append("</a></p>");
        return Reply.text("text/html", page.append("</body></html>").toString());
    }

    /** {"result":..,"message":..} (no message when null), with non-ASCII escaped so any client charset reads it. */
    public static Reply json(String result, Object message) throws JSONException {
        String body = new JSONObject().put("result", result).put("message", message).toString();
        StringBuilder ascii = new StringBuilder();
        for (char c : body.toCharArray())
            ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return Reply.text("application/json", ascii.toString());
    }

    /** The texts for TEXT_IDS, in their order. */
    private static Map<String, String> text(String... texts) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < TEXT_IDS.length; i++)
            map.put(TEXT_IDS[i], texts[i]);
        return map;
    }

    /** A 48x48 square in a colour taken from the path, so each image differs. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        int rgb = path.hashCode() | 0xff000000;
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 48; x++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
