package ixrelio.example;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cocos.lib.JsbBridgeWrapper;

import app.sdk.bridge.DeviceInfoBridge;
import ixrelio.GtCallback;
import ixrelio.Gtv3;

/**
 * An example game: the host's part of the SDK, and the engine's part of the script bridge. It
 * prints what each callback returns.
 */
public class GameActivity extends Activity {
    /** The game's build number, which the server tells apart as a test build or not. */
    public static final int BUILD_VERSION = 100;
    /** What the SDK's callbacks returned, oldest first. */
    public static final List<String> said = new CopyOnWriteArrayList<>();

    /**
     * Each line is kept as well as printed. The copy-on-write list lets the run iterate it while
     * it waits, even as callbacks keep adding.
     */
    private static void say(String line) {
        said.add(line);
        System.out.println(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gtv3.onCreate(this);
        // The SDK is set up only inside startInit, which comes after the build number is checked.
        // setAes and both callbacks are set before startInitialize, so they are already in place
        // when it runs.
        Gtv3.setBuildVersion(this, BUILD_VERSION, new GtCallback.setBuildVersionEnd() {
            @Override
            public void startInit() {
                say("startInit: build " + BUILD_VERSION + " checked");
                Gtv3.setAes("0123456789abcdef", "fedcba9876543210", "example-md5-key");
                Gtv3.setLanguageEndCallback(language -> say("languageEnd: " + language));
                Gtv3.setInitEndCallback(new GtCallback.InitEndCallback() {
                    @Override
                    public void onInitSuccess() {
                        say("initSuccess");
                    }

                    @Override
                    public void onInitFailed(String error) {
                        say("initFailed: " + error);
                    }
                });
                Gtv3.startInitialize(true, "", GameActivity.this);
            }
        });

        // The engine's part: the bridge listens for the script's events, then the script asks.
        new DeviceInfoBridge().attachActivity(this);
        // Swapping this line with the one above would send the event before the bridge is
        // listening.
        JsbBridgeWrapper.getInstance().dispatchEventToNative("getDeviceInfo", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step reaches the SDK after the platform's own step has run.
        Gtv3.onAppResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Gtv3.onAppPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Gtv3.onDestroy();
    }
}
