// Stand-in for the game's SDK server: the promotion banners shown before the login page.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;

/** The banners getSDKBanner sends when the promo config's Banner section is enabled; their images are generated PNGs. */
public class Banners {
    public final JSONArray list;

    Banners(GameServer server) {
        String images = "https://resource.sdkhost.example/banner/";
        try {
            list = new JSONArray("[{'bannerId':1,'showOrder':1,'clickURL':'https://www.sdkhost.example/event/1','imageId':11,'imagePath':'" + images + "banner1.png'},"
                    + "{'bannerId':2,'showOrder':2,'clickURL':'','imageId':12,'imagePath':'" + images + "banner2.png'}]");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // A request without a game code is refused.
        server.handlers.put("getSDKBanner.shtml", r -> GameServer.json(r.param("gamecode").isEmpty() ? "1" : "0", list));
    }
}
