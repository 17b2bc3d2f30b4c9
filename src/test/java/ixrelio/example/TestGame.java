package ixrelio.example;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cocos.lib.JsbBridgeWrapper;
import com.facebook.AccessToken;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.activity.BannerActivity;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtSetting;
import ixrelio.common.i18n;
import ixrelio.wrapper.FtMenuWrapper;

/**
 * The game's side for tests: a host activity in a fresh process, the SDK initialised against the
 * server stand-in, and a login; what the SDK's callbacks answer is kept in said.
 */
public final class TestGame {
    /**
     * A list that is safe to change from several threads, because callbacks may add to it while a
     * test reads or streams it.
     */
    public static final List<String> said = new CopyOnWriteArrayList<>();

    private TestGame() {
    }

    /** A fresh process's game activity, after Gtv3.onCreate. */
    public static Activity start() throws Exception {
        // What the SDK makes once per process: its settings, texts, analytics providers, ids and menu state, the
        // local broadcasts that hold its push receivers, and the engine's bridge.
        reset(GtSetting.class, "ins", null);
        reset(i18n.class, "ins", null);
        reset(GtAnalytics.class, "analysts", null);
        reset(LocalBroadcastManager.class, "mInstance", null);
        freshEngine();
        GtSetting.AfUid = GtSetting.advid = "-1";
        GtSetting.canSendInstall = true;
        // FtMenuWrapper keeps these three flags static, and start sets all of them back to false.
        for (String once : new String[]{"loadFinish", "showOnFinish", "isUserSetMenu"})
            reset(FtMenuWrapper.class, once, false);
        // A fresh install holds no Facebook login.
        AccessToken.setCurrentAccessToken(null);
        said.clear();
        // What the last test set off (analytics records) arrives before this one reads the server's requests.
        Browser.waitFor(() -> ((ThreadPoolExecutor) Gtv3.Cached_Thread_Pool).getActiveCount() == 0);
        // This is cleared after the wait; clearing it first would let the last test's late
        // requests land in this one's list.
        Browser.server().requests.clear();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Gtv3.onCreate(game);
        return game;
    }

    /** The game engine's script bridge of a fresh process: no listeners of an earlier game, nothing sent yet. */
    public static void freshEngine() throws ReflectiveOperationException {
        // The listeners map is private, so reflection clears it in place on the one instance.
        Field listeners = JsbBridgeWrapper.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(JsbBridgeWrapper.getInstance())).clear();
        JsbBridgeWrapper.getInstance().sentToScript.clear();
    }

    /**
     * Only for static fields, because the target object is null. A name that is not declared on
     * owner throws NoSuchFieldException.
     */
    private static void reset(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The four setup calls, with callbacks that say what they get. */
    public static void setUp() {
        Gtv3.setAes("0123456789abcdef", "fedcba9876543210", "md5-key");
        Gtv3.setLanguageEndCallback(language -> said.add("languageEnd " + language));
        Gtv3.setInitEndCallback(new GtCallback.InitEndCallback() {
            @Override
            public void onInitSuccess() {
                said.add("initSuccess");
            }

            @Override
            public void onInitFailed(String error) {
                said.add("initFailed " + error);
            }
        });
    }

    /** Initialises the SDK in the game's language, English, and waits for the texts. */
    public static void init(Activity game) {
        Gtv3.setTestMode(false);
        setUp();
        Gtv3.startInitialize(false, "en", game);
        // This waits only for the texts, not for init success. said is cleared afterwards, so
        // later checks see only what follows.
        Browser.waitFor(() -> said.contains("languageEnd en"));
        said.clear();
    }

    /** The callback a login reports to. */
    public static final GtCallback.LoginEnd LOGIN_END = new GtCallback.LoginEnd() {
        @Override
        public void success(String userId, String userName, String token, List<Map<String, String>> recoverList) {
            said.add("login " + userId + " " + userName);
        }

        @Override
        public void error(String code) {
            said.add("login error " + code);
        }
    };

    /** Starts a login and shows the banner screen the SDK opens; with no banners it closes at once. */
    public static void startLogin() {
        Gtv3.startLogin(LOGIN_END);
        // The banner activity must be set up for the login to go on. started waits up to 30 s for
        // its intent.
        Robolectric.buildActivity(BannerActivity.class, Browser.started(BannerActivity.class)).setup();
    }

    /** Logs the device's account in on the login page, and returns what the callback said. */
    public static String login() throws Exception {
        startLogin();
        Browser.follow(Browser.open(), "loginDone");
        Browser.waitFor(() -> said.stream().anyMatch(s -> s.startsWith("login")));
        // The wait also ends on "login error ...". The last entry is removed and returned, so it
        // no longer stays in said.
        return said.remove(said.size() - 1);
    }
}
