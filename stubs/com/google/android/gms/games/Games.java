// Stand-in for Play Games: the Games API and scope to build a client with; sign-out has no player to clear.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api<Void> API = new Api<>("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }

    /** The stand-in keeps no signed-in player; the caller disconnects the client. */
    public static void signOut(GoogleApiClient client) {
    }
}
