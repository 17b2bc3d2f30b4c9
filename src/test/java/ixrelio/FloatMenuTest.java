/*
 * Robolectric tests cover the floating menu that the server's FloatingMenu promo enables.
 * startGame turns the promo on and appends four items to the server's menu: community, inner page,
 * outer site, and one whose image fails. After init the SDK loads the menu and stores its icons as
 * gt_menu_icon_ files; after login setFloatingMenuVisible adds a logo ImageView to the content
 * view. Tapping the logo toggles a FloatMenuView bar, whose items open pages or sites, start the
 * community, or ask before closing the menu. endGame removes the four items and puts the promo
 * back, and loaded() reads FtMenuWrapper's private loadFinish flag to wait for the load.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import gameserver.GameServer;
import ixrelio.activity.FBActivity;
import ixrelio.activity.GtWebView;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;
import ixrelio.floatmenu.FloatMenuView;
import ixrelio.floatmenu.ItemView;
import ixrelio.wrapper.FtMenuWrapper;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    /**
     * Base URL of the icons for the added items, which the test server serves.
     */
    private static final String IMAGES = "https://resource.sdkhost.example/menu/";
    private Activity game;
    private GameServer server;
    /**
     * The promo's own FloatingMenu value. endGame puts it back, and the last test restores it to
     * turn the menu off.
     */
    private Object floatingMenu;

    @Before
    public void startGame() throws Exception {
        server = Browser.server();
        floatingMenu = server.promo.get("FloatingMenu");
        server.promo.put("FloatingMenu", new JSONObject("{'enable':'true'}"));
        // A community item, another inner page, an outer site and, before the close item, one whose image fails
        // (and that is left out) join the server's menu.
        server.menu.put(new JSONObject("{'imageId':7,'imagePath':'" + IMAGES + "fb.png','name':'Community','order':6,'op':2,'opParam':''}"));
        server.menu.put(new JSONObject("{'imageId':8,'imagePath':'" + IMAGES + "faq.png','name':'FAQ','order':7,'op':3,"
                + "'opParam':'https://login.sdkhost.example/mobile/faqV20.shtml'}"));
        server.menu.put(new JSONObject("{'imageId':9,'imagePath':'" + IMAGES + "site.png','name':'Site','order':8,'op':4,"
                + "'opParam':'https://www.sdkhost.example/'}"));
        server.menu.put(new JSONObject("{'imageId':10,'imagePath':'" + IMAGES + "gone.gif','name':'Gone','order':4,'op':3,'opParam':''}"));
        game = TestGame.start();
        TestGame.init(game);
    }

    /**
     * Looks up an FtMenuWrapper field by name and makes it readable even though it is private.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = FtMenuWrapper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static boolean loaded() {
        try {
            // loadFinish is static, so it is read with a null instance. Any reflection failure
            // fails the test.
            return field("loadFinish").getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void endGame() throws Exception {
        // Removes the last four entries, which are the ones startGame appended, leaving the
        // server's own menu as it was.
        for (int i = 0; i < 4; i++)
            server.menu.remove(server.menu.length() - 1);
        server.promo.put("FloatingMenu", floatingMenu);
        Gtv3.onDestroy();
        // Runs posted work so views removed by onDestroy are gone before the next test.
        shadowOf(game.getMainLooper()).idle();
    }

    private ViewGroup root() {
        return game.findViewById(android.R.id.content);
    }

    /** The floating logo and, when open, the bar, among the game's views. */
    private <T extends View> T find(Class<T> cls) {
        for (int i = 0; i < root().getChildCount(); i++)
            if (cls.isInstance(root().getChildAt(i)))
                return cls.cast(root().getChildAt(i));
        return null;
    }

    /** Taps the bar's item at this position of the menu's list (0 is the empty placeholder). */
    private void tap(int position) {
        // Opens the bar first if it is closed. Child 0 of the bar is its leading end cap, so
        // position p is child p + 1: tap(5) clicks child 6, the close item.
        if (find(FloatMenuView.class) == null)
            find(ImageView.class).performClick();
        find(FloatMenuView.class).getChildAt(position + 1).performClick();
        shadowOf(game.getMainLooper()).idle();
    }

    @Test
    public void afterLoginTheServersMenuBuildsTheLogoAndItsBar() throws Exception {
        TestGame.login();
        Gtv3.setFloatingMenuVisible(true);
        Browser.waitFor(() -> find(ImageView.class) != null);
        assertEquals(9, game.getFilesDir().list((dir, name) -> name.startsWith("gt_menu_icon_")).length);
        // The server's settings (rate, x, y, alpha) 1, 0, 0.3, 1 put the logo on the left edge, 0.3 down.
        ImageView logo = find(ImageView.class);
        int size = logo.getDrawable().getIntrinsicWidth();
        assertEquals(0f, logo.getX(), 0.01);
        // The logo's y is 0.3 of the height left below it. For example, a 1000-pixel root with a
        // 100-pixel logo gives y = 0.3 × 900 = 270.
        assertEquals(0.3f * (root().getHeight() - size), logo.getY(), 0.01);

        // A tap opens the bar: the placeholder, the four items and the close item last, between the end caps.
        logo.performClick();
        FloatMenuView bar = find(FloatMenuView.class);
        // Eight children: two end caps, the placeholder, four items and the close item. The
        // failing Gone item leaves no child.
        assertEquals(8, bar.getChildCount());
        assertTrue(bar.getChildAt(6) instanceof ItemView);
        logo.performClick();
        assertNull(find(FloatMenuView.class));

        Gtv3.setFloatingMenuVisible(false);
        shadowOf(game.getMainLooper()).idle();
        assertNull(find(ImageView.class));
        // With x 1 and y 0 the logo moves to the right edge at the top, and the same ImageView is
        // reused rather than replaced.
        Gtv3.setFloatingMenuVisible(true, 1, 1f, 0f);
        shadowOf(game.getMainLooper()).idle();
        assertEquals(root().getWidth() - size, logo.getX(), 0.01);
        assertEquals(0f, logo.getY(), 0.01);
        assertEquals(1f, logo.getAlpha(), 0.01);
        assertEquals(logo, find(ImageView.class));
    }

    @Test
    public void eachItemDoesItsActionAndCloseAsksFirst() throws Exception {
        TestGame.login();
        Gtv3.loginWithServerId(7, "role-7", "Hero");
        Gtv3.setFloatingMenuVisible(true);
        Browser.waitFor(() -> find(ImageView.class) != null);

        tap(4);
        Intent site = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.sdkhost.example/", site.getDataString());
        // The community page follows the game's Facebook login.
        tap(2);
        // The community item needs the Facebook login, so the FBActivity is answered before the
        // community start page is opened.
        Robolectric.buildActivity(FBActivity.class, Browser.started(FBActivity.class)).setup();
        assertEquals("https://login.sdkhost.example/fbCommStartV20.shtml", Browser.started(GtWebView.class).getStringExtra("url"));
        tap(1);
        assertEquals("https://login.sdkhost.example/mobile/sdkInfoV20.shtml?request_locale=en",
                Browser.started(GtWebView.class).getStringExtra("url"));
        tap(3);
        assertEquals("https://login.sdkhost.example/mobile/faqV20.shtml?request_locale=en",
                Browser.started(GtWebView.class).getStringExtra("url"));

        // Close shows a "Close menu" dialog. Its negative button keeps the logo and its positive
        // button removes it.
        tap(5);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Close menu", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        assertNotNull(find(ImageView.class));
        tap(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        assertNull(find(ImageView.class));
        // Closed until the next login.
        Gtv3.setFloatingMenuVisible(true);
        shadowOf(game.getMainLooper()).idle();
        assertNull(find(ImageView.class));
        TestGame.login();
        Gtv3.setFloatingMenuVisible(true);
        shadowOf(game.getMainLooper()).idle();
        assertNotNull(find(ImageView.class));
    }

    @Test
    public void aMenuWithoutACloseItemAddsNoneAndALogoThatNoLongerDecodesBuildsNoMenu() throws Exception {
        Browser.waitFor(FloatMenuTest::loaded);
        JSONObject close = server.menu.getJSONObject(5);
        close.put("op", 4).put("opParam", "https://www.sdkhost.example/");
        try {
            Gtv3.onDestroy();
            game = TestGame.start();
            TestGame.init(game);
            Browser.waitFor(FloatMenuTest::loaded);
        } finally {
            close.put("op", 1).put("opParam", "");
        }
        TestGame.login();
        File logo = new File(game.getFilesDir(), "gt_menu_icon_1_logo.png");
        byte[] written = Files.readAllBytes(logo.toPath());
        // Overwrites the saved logo with three bytes and makes the bitmap decoder reject invalid
        // data, so decoding fails and no logo is added.
        Files.write(logo.toPath(), new byte[]{1, 2, 3});
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Gtv3.setFloatingMenuVisible(true);
        shadowOf(game.getMainLooper()).idle();
        assertNull(find(ImageView.class));

        // Restores the saved bytes and the decoder setting, after which the logo appears again.
        Files.write(logo.toPath(), written);
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        Gtv3.setFloatingMenuVisible(true);
        shadowOf(game.getMainLooper()).idle();
        find(ImageView.class).performClick();
        // The placeholder and five items between the end caps, and no other item after them.
        assertEquals(8, find(FloatMenuView.class).getChildCount());
    }

    @Test
    public void noMenuBeforeLoginOrWhenThePromoTurnsItOff() throws Exception {
        // Before login, neither form of setFloatingMenuVisible adds a logo, even once the menu has
        // loaded.
        Browser.waitFor(FloatMenuTest::loaded);
        Gtv3.setFloatingMenuVisible(true);
        Gtv3.setFloatingMenuVisible(true, 0, 0.5f, 0.5f);
        shadowOf(game.getMainLooper()).idle();
        assertNull(find(ImageView.class));

        Gtv3.onDestroy();
        // With the server's own FloatingMenu promo, the logged-in game shows no logo and never
        // asks the server for the menu.
        server.promo.put("FloatingMenu", floatingMenu);
        game = TestGame.start();
        TestGame.init(game);
        TestGame.login();
        Gtv3.setFloatingMenuVisible(true);
        shadowOf(game.getMainLooper()).idle();
        assertNull(find(ImageView.class));
        assertEquals(List.of(), server.received("getFtMenu.shtml"));
    }
}
