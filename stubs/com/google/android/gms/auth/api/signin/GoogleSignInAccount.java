// Stand-in for Google Sign-In: the signed-in account, read from the extras of the intent answering sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public final class GoogleSignInAccount {
    /**
     * Getters read this intent live, so later changes to its extras show through.
     */
    private final Intent data;

    public GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getDisplayName() {
        return data.getStringExtra("displayName");
    }

    public String getEmail() {
        return data.getStringExtra("email");
    }

    public String getFamilyName() {
        return data.getStringExtra("familyName");
    }

    public String getGivenName() {
        return data.getStringExtra("givenName");
    }

    public String getId() {
        return data.getStringExtra("id");
    }

    public String getIdToken() {
        return data.getStringExtra("idToken");
    }

    public Uri getPhotoUrl() {
        String url = data.getStringExtra("photoUrl");
        return url == null ? null : Uri.parse(url);
    }
}
