/*
 * Performs a one-shot Google sign-in and hands the resulting ID token to a static
 * GoogleResultCallback. onCreate builds sign-in options and launches the sign-in screen.
 * onActivityResult stores the account's photo URL in UserInfo, reports the token, signs the client
 * out again and finishes. The GoogleApiClient is connected in onStart and disconnected in onStop,
 * following the activity's visible lifetime.
 */
package ixrelio.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.inf.GoogleResultCallback;

public class GoogleActivity extends PreventDisposeActivity {
    /**
     * Request code used to recognise the sign-in result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 1;
    private static GoogleResultCallback googleResultCallback;
    /**
     * Overwrites any previous callback unconditionally, and the callback is not cleared after use.
     */
    public static void setGoogleResultCallback(GoogleResultCallback callback){
        googleResultCallback = callback;
    }

    private GoogleApiClient googleApiClient;
    private GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = "GoogleActivity";
        if(!checkStatus(tag))
            return;
        // The ID token requested for Gtv3.getClientId() is the value later passed to loginSuccess.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(Gtv3.getClientId())
                .requestProfile()
                .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // This client is used only to sign out after a successful result.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount signInAccount = result.getSignInAccount();
                if (signInAccount == null) {
                    GtLog.d("IxrelioSDK", "GoogleActivity: SignInAccount is null");
                } else {
                    String microProfileLog = "";
                    // Profile details are added to the log only when debug logging is enabled;
                    // otherwise the success log carries an empty suffix.
                    if(GtSetting.getCanDebugLog()) {
                        microProfileLog += "\nDisplayName="+signInAccount.getDisplayName();
                        microProfileLog += "\nEmail="+signInAccount.getEmail();
                        microProfileLog += "\nFamilyName="+signInAccount.getFamilyName();
                        microProfileLog += "\nGivenName="+signInAccount.getGivenName();
                        microProfileLog += "\nPhotoUrl="+signInAccount.getPhotoUrl();
                        microProfileLog += "\nId="+signInAccount.getId();
                    }

                    GtLog.i("IxrelioSDK", "GoogleActivity - onActivityResult, login success:"+microProfileLog);

                    if (signInAccount.getPhotoUrl() != null) {
                        UserInfo.setAccountPicURL(signInAccount.getPhotoUrl().toString());
                    }
                    else {
                        GtLog.debugLog("IxrelioSDK", "google signin has been finished, but ImageUrl get null in result");
                    }
                    // Without a registered callback the token is dropped and only a debug line is
                    // written.
                    if(googleResultCallback!=null){
                        googleResultCallback.loginSuccess(signInAccount.getIdToken());
                    }
                    else{
                        GtLog.debugLog("IxrelioSDK", "google signin has been finished, but action callback is null");
                    }

                }
                // Runs after every successful result, including one whose account is null, so the
                // Google client does not keep a signed-in session; the listener only logs.
                googleSignInClient.signOut().addOnCompleteListener(this,new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        GtLog.i("IxrelioSDK", "GoogleActivity - onActivityResult, logout");
                    }
                });
            }
            else{
                // An unsuccessful result is reported as E1301 with the Google login failure text.
                googleResultCallback.fail("E1301", TextId.google_login_fail);
            }
            // Finishes for both outcomes, but only for the sign-in request code; other codes leave
            // the activity open.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client is null when onCreate returned early from checkStatus, hence the guard here
        // and in onStop.
        if(googleApiClient!=null) googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(googleApiClient!=null) googleApiClient.disconnect();
    }
}
