// Stand-in for Facebook's game request dialog: sends the request and answers its callback at once.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameRequestDialog {
    /** The friends the user picks in the dialog, set by a test; none by default. */
    public static final List<String> friends = new CopyOnWriteArrayList<>();

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /** A request with a message goes to the friends picked. */
    public void show(GameRequestContent content) {
        // Without a callback nothing happens here; the SDK still shows the dialog.
        if (callback == null) {
            return;
        }
        String message = content.getMessage();
        if (message == null || message.isEmpty()) {
            callback.onError(new FacebookException("A game request needs a message"));
        } else {
            callback.onSuccess(new Result(new ArrayList<>(friends)));
        }
    }

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
