/*
 * Signs the player into Google Play Games through a static GoogleApiClient, behind a small sign-in
 * screen. start() launches the activity only when the "UseGooglePlaySignIn" flag in the "Gtv3SDK"
 * preferences is unset or true and the client is not already connected. onCreate labels the
 * buttons and connects at once. A failure with a sign-in-type code gets one attempt at Google's
 * resolution flow, whose result returns to onActivityResult. Other failures, the close button, or
 * an unsuccessful resolution result write the flag as false, so later start() calls skip sign-in
 * until the preference is changed.
 */
package ixrelio.activity;

import static com.google.android.gms.games.GamesActivityResultCodes.RESULT_APP_MISCONFIGURED;
import static com.google.android.gms.games.GamesActivityResultCodes.RESULT_LICENSE_FAILED;
import static com.google.android.gms.games.GamesActivityResultCodes.RESULT_SIGN_IN_FAILED;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.ui.UIUtility;

public class GoogleGameActivity extends PreventDisposeActivity
        implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Shared request code for the resolution intent and for the Play services error dialog.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Preference key; when it is absent, start() treats sign-in as enabled.
     */
    private static String USE_GOOGLE_PLAY_SIGNIN = "UseGooglePlaySignIn";
    /**
     * Static so the connection outlives each activity instance; stop() and later start() calls
     * check it.
     */
    private static GoogleApiClient apiClient = null;
    /**
     * Set to true while a resolution is being attempted, and back to false when it cannot start or
     * its result is an error.
     */
    private boolean resolving = false;
    /**
     * Together with clickSignIn, this decides whether a failure may start a resolution. Both are
     * cleared after one attempt, so the next qualifying failure opts out unless the user presses
     * sign-in again.
     */
    private boolean autoSignIn = true;
    private boolean clickSignIn = false;
    /**
     * Set by start(); used as the client's context and for reading and writing preferences.
     */
    private static Activity parentActivity;

    /**
     * Builds the client once, then registers this activity instance for callbacks each time. end()
     * removes the registrations so the static client does not call a finished activity.
     */
    private void connect() {
        GtLog.d("IxrelioSDK", "GoogleGameActivity connect");
        if(apiClient == null) {
            apiClient = new GoogleApiClient.Builder(parentActivity)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }
    
        apiClient.registerConnectionCallbacks(this);
        apiClient.registerConnectionFailedListener(this);

        if(apiClient.isConnected()){
            toggleSignUI(false);
            return;
        }
        
        GtLog.d("IxrelioSDK", "GoogleGameActivity apiClient connect");
        // The sign-in bar is hidden on both paths before the connection attempt.
        toggleSignUI(false);
        apiClient.connect();
    }


    /**
     * Unregisters before finishing, because the client outlives this activity.
     */
    private void end() {
        if(apiClient != null){
            apiClient.unregisterConnectionCallbacks(this);
            apiClient.unregisterConnectionFailedListener(this);
        }
        
        finish();
    }

    /**
     * Returns true only when a resolution intent was started, with its result coming back under
     * RC_SIGN_IN. A send failure retries the connection and returns false. When there is no
     * resolution, it shows Play services' error dialog, or a generic alert on the main activity if
     * no dialog is available.
     */
    private boolean resolveConnectionFailure(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, RC_SIGN_IN);
                return true;
            } catch (IntentSender.SendIntentException e) {
                apiClient.connect();
            }
        }
        else{
            // Show dialog using GooglePlayServicesUtil.getErrorDialog()
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, RC_SIGN_IN);
            if (errorDialog != null) {
                errorDialog.show();
            }
            else{
                UIUtility.showAlert(Gtv3.getMainActivity(), TextId.signin_other_error);
            }
        }
        return false;

    }

    /**
     * Entry point: records the launching activity and opens the sign-in screen unless sign-in was
     * turned off or the client is already connected.
     */
    public static void start(Activity activity){
        GtLog.d("IxrelioSDK", "GoogleGameActivity start");
        parentActivity = activity;
        SharedPreferences prefs = parentActivity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        if(!prefs.getBoolean(USE_GOOGLE_PLAY_SIGNIN, true)) {
            GtLog.d("IxrelioSDK", "GoogleGameActivity start - no use google sign in return.");
            return;
        }
        if(apiClient!=null && apiClient.isConnected()) {
            GtLog.d("IxrelioSDK", "GoogleGameActivity start - already connect return");
            return;
        }
        GtLog.d("IxrelioSDK", "GoogleGameActivity start - start activity");

        Intent intent = new Intent();
        intent.setClass(parentActivity, GoogleGameActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Signs out and disconnects only when a client exists and is connected; otherwise it does
     * nothing.
     */
    public static void stop(){
        GtLog.d("IxrelioSDK", "GoogleGameActivity stop");
        if(apiClient==null) return;
        if(apiClient.isConnected()) {
            GtLog.d("IxrelioSDK", "GoogleGameActivity logout");
            Games.signOut(apiClient);
            apiClient.disconnect();
        }
    }

    private void toggleSignUI(boolean show) {
        if (show)
            findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case RC_SIGN_IN:
                // After a successful resolution the client reconnects, and the still-registered
                // onConnected then ends the activity.
                if (resultCode == RESULT_OK)
                    apiClient.connect();
                else
                    showActivityResultError(this, requestCode, resultCode);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.google_sign_in_button) {
            // Marks a user-initiated attempt so that a qualifying failure can start a resolution
            // again.
            clickSignIn = true;
            connect();
        } else if (v.getId() == R.id.google_close_button) {
            SharedPreferences prefs = parentActivity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
            // Closing records the opt-out, so start() will not open this screen again.
            prefs.edit().putBoolean(USE_GOOGLE_PLAY_SIGNIN, false).apply();
            end();
        }
    }

    public void onConnected(@Nullable Bundle bundle) {
        GtLog.d("IxrelioSDK", "GoogleGameActivity onConnected");
        // A successful connection closes the screen; the connection stays open on the static
        // client.
        toggleSignUI(false);
        end();
    }

    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        GtLog.i("IxrelioSDK", "onConnectionFailed result code is : " + connectionResult.getErrorCode());
        // Example: the first SIGN_IN_REQUIRED arrives with autoSignIn true and starts a
        // resolution. If a TIMEOUT follows with both flags now false, the else branch records the
        // opt-out and ends.
        if ((clickSignIn || autoSignIn) && (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                connectionResult.getErrorCode() == ConnectionResult.INVALID_ACCOUNT ||
                connectionResult.getErrorCode() == ConnectionResult.TIMEOUT ||
                connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_FAILED ||
                connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED)) {
            autoSignIn = false;
            clickSignIn = false;
            resolving = true;

            // Try to ask user to login or handle failures.
            if (!resolveConnectionFailure(connectionResult)) {
                resolving = false;
            }
        } else {
            GtLog.d("IxrelioSDK", "onConnectionFailed");
            toggleSignUI(false);
            // Non-resolvable or repeated failures disable future automatic sign-in through the
            // preference.
            SharedPreferences prefs = parentActivity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
            prefs.edit().putBoolean(USE_GOOGLE_PLAY_SIGNIN, false).apply();
            end();
        }
    }

    public void onConnectionSuspended(int cause) {
        GtLog.d("IxrelioSDK", "onConnectionSuspended(): attempting to connect");
        // Reconnects with the same registered callbacks after a suspension.
        apiClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = "GoogleGameActivity";
        if(!checkStatus(tag))
            return;

        setContentView(R.layout.google_sign);
        toggleSignUI(false);
        Button signInButton = findViewById(R.id.google_sign_in_button);
        signInButton.setOnClickListener(this);
        String signInText = i18n.get(this, TextId.gt_sign_in);
        // Localized text replaces the layout's label only when i18n returns a non-empty string;
        // the same rule applies to the cancel button and the reason text.
        if(!signInText.isEmpty())
            signInButton.setText(signInText);
        Button cancelButton = findViewById(R.id.google_close_button);
        cancelButton.setOnClickListener(this);
        String cancelText = i18n.get(this, TextId.cancel);
        if(!cancelText.isEmpty())
            cancelButton.setText(cancelText);
        String signinWhyText = i18n.get(this, TextId.gt_sign_in_google_why);
        if(!signinWhyText.isEmpty()) {
            TextView tv = findViewById(R.id.sign_reason);
            tv.setText(signinWhyText);
        }

        // Connects immediately; the buttons matter only if the connection does not complete on its
        // own.
        connect();

    }

    /**
     * Logs the failed result, clears the resolving flag, records the opt-out and ends. With no
     * activity to show a dialog on, it only logs and ends.
     */
    public void showActivityResultError(Activity activity, int requestCode, int actResp) {
        // no activity to show a failure dialog on
        if (activity == null) {
            GtLog.e("IxrelioSDK", "GoogleGameActivity showActivityResultError No Activity. Can't show failure dialog!");
            end();
            return;
        }

        switch (actResp) {
            case RESULT_SIGN_IN_FAILED:
                GtLog.e("IxrelioSDK", "GoogleGameActivity showActivityResultError Code[RESULT_SIGN_IN_FAILED]");
                break;
            case RESULT_LICENSE_FAILED:
                GtLog.e("IxrelioSDK", "GoogleGameActivity showActivityResultError Code[RESULT_LICENSE_FAILED]");
                break;
            case RESULT_APP_MISCONFIGURED:
                GtLog.e("IxrelioSDK", "GoogleGameActivity showActivityResultError Code[RESULT_APP_MISCONFIGURED]");
                break;
            default:
                // For codes not listed above, the log carries the Play services availability
                // status for the activity instead of the result code.
                GtLog.e("IxrelioSDK", "GoogleGameActivity showActivityResultError Code[" + GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) + "]");
                break;
        }
        resolving = false;

        SharedPreferences prefs = parentActivity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(USE_GOOGLE_PLAY_SIGNIN, false).apply();
        end();
    }
}
