/*
 * Checks device features once the SDK is initialised: a screenshot saved to the app's pictures
 * folder, the camera permission flow run through PermissionActivity and its dialogs, the FCM token
 * and push messages shown as toasts, and Play Games sign-in. Each test starts and initialises the
 * game, and endGame shuts the SDK down. Callback answers are collected in TestGame's shared said
 * list.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import ixrelio.activity.GoogleGameActivity;
import ixrelio.activity.PermissionActivity;
import ixrelio.common.FCMNotification;
import ixrelio.example.Browser;
import ixrelio.example.TestGame;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private Activity game;
    private final List<String> said = TestGame.said;

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
        TestGame.init(game);
    }

    @After
    public void endGame() {
        Gtv3.onDestroy();
    }

    @Test
    public void screenShotIsSavedUnderTheGivenName() {
        Gtv3.ScreenShot("level3");
        // The shot is saved in the app's external Pictures folder as the given name plus .jpg, and
        // its width must match the window's decor view.
        File saved = new File(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "level3.jpg");
        assertEquals("save path : " + saved, ShadowToast.getTextOfLatestToast());
        assertEquals(game.getWindow().getDecorView().getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    /** Asks for the camera, and returns the activity that answers. */
    private PermissionActivity askCamera() {
        // getRationale returns an empty string, yet the dialog shows "To scan codes", the
        // rationale passed as an argument.
        Gtv3.askPermission(game, Manifest.permission.CAMERA, "To scan codes", "No camera, no scanning", true,
                new GtCallback.PermissionResult() {
                    @Override
                    public void granted() {
                        said.add("granted");
                    }

                    @Override
                    public void denied() {
                        said.add("denied");
                    }

                    @Override
                    public String getRationale() {
                        return "";
                    }
                });
        // Starts the PermissionActivity from the intent the SDK launched, running it through
        // setup.
        return Robolectric.buildActivity(PermissionActivity.class, Browser.started(PermissionActivity.class)).setup().get();
    }

    @Test
    public void askPermissionAnswersDeniedThenGranted() {
        PermissionActivity asking = askCamera();
        assertEquals("To scan codes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so the click takes effect before the request is
        // checked.
        shadowOf(game.getMainLooper()).idle();
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
        // The player refuses on the system's prompt.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No camera, no scanning", ShadowToast.getTextOfLatestToast());
        // A refusal on the system prompt shows the denied message and finishes the activity.
        assertTrue(asking.isFinishing());

        // Refused on the rationale, then once the permission is held.
        askCamera();
        // Refusing on the rationale dialog is the second denied.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        // With the permission already held, the third request finishes at once and answers
        // granted.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(askCamera().isFinishing());
        assertEquals(List.of("denied", "denied", "granted"), said);
    }

    @Test
    public void fcmIdAndAPushShownAsAToast() {
        // The id the SDK reports is the token Firebase Messaging gives.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), Gtv3.getFCMID());
        FCMNotification service = Robolectric.buildService(FCMNotification.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", Map.of(), "Double drops tonight"));
        // The toast is shown on the main looper, so it must run before the toast is read.
        shadowOf(game.getMainLooper()).idle();
        assertEquals("Double drops tonight", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();

        // An uninstall-tracking push is not for the player.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("af-uinstall-tracking", "true"), "tracking"));
        shadowOf(game.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void playGamesSignsInOnceUntilLoggedOut() {
        Gtv3.startGoogleGameLogin();
        // Sign-in finishes its activity straight away; a second call while signed in starts no
        // activity.
        GoogleGameActivity signIn = Robolectric.buildActivity(GoogleGameActivity.class, Browser.started(GoogleGameActivity.class)).setup().get();
        assertTrue(signIn.isFinishing());
        Gtv3.startGoogleGameLogin();
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());

        Gtv3.logoutGoogleGame();
        Gtv3.startGoogleGameLogin();
        // After logging out, sign-in starts the activity again, which started() looks for.
        Browser.started(GoogleGameActivity.class);
    }
}
