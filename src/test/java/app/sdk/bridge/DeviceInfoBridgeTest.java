/*
 * Runs DeviceInfoBridge under Robolectric. Before each test it gets a fresh engine, builds an
 * activity and attaches the bridge to it. Each test sends an event through JsbBridgeWrapper and
 * then reads what the bridge sent back to the script as "event reply" lines. The default locale is
 * saved when the test object is made and restored after each test, because the first test changes
 * it for the whole JVM.
 */
package app.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrelio.example.TestGame;

/** The script bridge, started as the example game starts it; the engine hands it the script's events. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoBridgeTest {
    private final JsbBridgeWrapper engine = JsbBridgeWrapper.getInstance();
    private final Locale locale = Locale.getDefault();
    private Activity game;

    @Before
    public void startEngine() throws Exception {
        // Resets the engine's state before each test, so replies from one test do not leak into
        // the next.
        TestGame.freshEngine();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        new DeviceInfoBridge().attachActivity(game);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** What the bridge sent to the script, one "event reply" line each. */
    private List<String> replies() {
        List<String> replies = new ArrayList<>();
        // Each sent entry holds the event name at index 0 and the reply JSON at index 1.
        for (String[] sent : engine.sentToScript)
            replies.add(sent[0] + " " + sent[1]);
        // Draining the list makes each call return only the replies sent since the last call, so
        // each locale in the loop is checked on its own.
        engine.sentToScript.clear();
        return replies;
    }

    @Test
    public void getDeviceInfoRepliesWithPackageDeviceStoreLanguageAndVersion() throws Exception {
        // The expected device_id is the advertising id that AdvertisingIdClient returns for this
        // activity.
        String id = AdvertisingIdClient.getAdvertisingIdInfo(game).getId();
        for (Locale device : new Locale[]{Locale.JAPAN, Locale.CHINA, Locale.TAIWAN}) {
            Locale.setDefault(device);
            engine.dispatchEventToNative("getDeviceInfo", "");
            // For the Japanese locale the expected language is "en". For China and Taiwan it is
            // the locale's tag, "zh-CN" and "zh-TW".
            String lang = device == Locale.JAPAN ? "en" : device.toLanguageTag();
            // One getDeviceInfo event gets five replies, in this order, and each carries code 0.
            assertEquals(List.of("getPackageName {\"packageName\":\"ixrelio.example\",\"code\":0}",
                    "getDeviceId {\"device_id\":\"" + id + "\",\"code\":0}",
                    "isGooglePlay {\"isGooglePlay\":true,\"code\":0}",
                    "getLanguage {\"lang\":\"" + lang + "\",\"code\":0}",
                    "versionCode {\"versionCode\":1,\"code\":0}"), replies());
        }
    }

    @Test
    public void vibrateVibratesOrSaysThereIsNoVibrator() {
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        engine.dispatchEventToNative("vibrate", "");
        // With a vibrator present, the event vibrates for 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        shadowOf(vibrator).setHasVibrator(false);
        engine.dispatchEventToNative("vibrate", "");
        // The first event replies with code 0. The second, sent after the vibrator is removed,
        // replies with code 1 and an error message.
        assertEquals(List.of("vibrate {\"code\":0}", "vibrate {\"msg\":\"没有震动器\",\"code\":1}"), replies());
    }
}
