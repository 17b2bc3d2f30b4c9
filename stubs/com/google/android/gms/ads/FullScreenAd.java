// Stand-in for AdMob: what interstitial and rewarded ads share: loading, and one show with its callbacks in order.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers a load on the main thread: loaded, or failed for a request without an ad unit id. */
    protected static void answerLoad(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(1, "Invalid request: no ad unit id"));
            } else {
                loaded.run();
            }
        });
    }

    /**
     * This returns a String; AdMob's getResponseInfo returns a ResponseInfo object.
     */
    public String getResponseInfo() {
        return "stand-in ad for " + adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: showed, impression, the reward if any, then dismissed; an ad shows only once. */
    protected void present(Runnable reward) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown"));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (reward != null) {
                reward.run();
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
