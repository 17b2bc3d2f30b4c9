// Stand-in for Facebook's share dialog: shares links and answers its callback at once.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    /** How the user's next share ends, set by a test: "error" fails it; null posts the link. */
    public static volatile String nextAnswer;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        // Links only here; the SDK also shows photo and video content.
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /** A link is posted as given; without one there is nothing to share. */
    public void show(ShareLinkContent content) {
        if (callback == null) {
            return;
        }
        String answer = nextAnswer;
        nextAnswer = null;
        if ("error".equals(answer) || content.getContentUrl() == null) {
            callback.onError(new FacebookException(answer != null ? "Share failed" : "No link to share"));
        } else {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
