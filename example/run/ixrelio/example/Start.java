package ixrelio.example;

import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;

/**
 * Starts the example game under Robolectric, its Android host, against the game's server
 * stand-in, and plays the player: picks a language on the SDK's first-run page.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        GameServer server = Browser.server();
        // Added before setup(), because setup() runs onCreate and with it the setBuildVersion
        // call.
        server.testBuilds.add(String.valueOf(GameActivity.BUILD_VERSION));
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("language page: " + Browser.follow(Browser.open(), "SelectLanguage"));
        // Waits until the language picked on the page followed above comes back through the SDK's
        // callback.
        Browser.waitFor(() -> GameActivity.said.stream().anyMatch(line -> line.startsWith("languageEnd")));
        for (String[] reply : JsbBridgeWrapper.getInstance().sentToScript)
            System.out.println("bridge reply " + reply[0] + ": " + reply[1]);
        // Tears down in the platform's order, so onPause and onDestroy both reach the SDK.
        game.pause().stop().destroy();
        server.stop();
    }
}
