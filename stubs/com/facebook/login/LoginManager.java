// Stand-in for Facebook login: signs this device's one user in to the app id set in FacebookSdk with the permissions asked.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashSet;
import java.util.Random;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    /** The Facebook user of this device, made once per process. */
    private static final String USER_ID = Long.toString(new Random().nextLong() >>> 1);

    /** How the user answers the next login dialog, set by a test: "cancel" or "error"; null grants it. */
    public static volatile String nextAnswer;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The latest callback registered gets the next login's answer. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** There is no Facebook app to switch to, so the login is answered at once: granted unless nextAnswer says otherwise. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String appId = FacebookSdk.getApplicationId();
        String answer = nextAnswer;
        nextAnswer = null;
        if ("cancel".equals(answer)) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        if ("error".equals(answer) || appId == null || appId.isEmpty()) {
            if (callback != null) {
                callback.onError(new FacebookException(answer != null ? "Login failed" : "No Facebook app id set"));
            }
            return;
        }
        // The token gets every permission asked, where the SDK grants only those the user accepts.
        AccessToken token = new AccessToken(appId, USER_ID, new HashSet<>(permissions));
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
