// Stand-in for Facebook's Graph API: answers "me" with the token's user (and picture when asked), anything else as failed.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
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

    /** Only the user's id and picture are known to the stand-in; other fields asked are left out. */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers at once, on the caller's thread. */
    public void executeAsync() {
        JSONObject reply = null;
        if ("me".equals(graphPath) && accessToken != null && !accessToken.isExpired()) {
            try {
                reply = new JSONObject().put("id", accessToken.getUserId());
                String fields = parameters == null ? null : parameters.getString("fields");
                if (fields != null && fields.contains("picture"))
                    reply.put("picture", new JSONObject().put("data", new JSONObject()
                            .put("url", "https://graph.facebook.example/" + accessToken.getUserId() + "/picture")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // A failed request gives a null object here with no error attached, unlike the SDK, whose
        // response carries the error.
        callback.onCompleted(new GraphResponse(reply));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
