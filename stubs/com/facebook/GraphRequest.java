// Stand-in for Facebook's Graph API: answers "me" with the token's user, anything else as failed.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /** Only the user's id is known to the stand-in, so the fields asked change nothing. */
    public void setParameters(Bundle parameters) {
    }

    /** Answers at once, on the caller's thread. */
    public void executeAsync() {
        JSONObject reply = null;
        if ("me".equals(graphPath) && accessToken != null && !accessToken.isExpired()) {
            try {
                reply = new JSONObject().put("id", accessToken.getUserId());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        callback.onCompleted(new GraphResponse(reply));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
