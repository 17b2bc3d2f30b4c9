// Stand-in for AdMob: a banner View that loads with the callbacks in order; a click reports clicked, opened, closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private AdSize adSize;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && !destroyed) {
                listener.onAdClicked();
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads on the main thread: loaded and an impression, or failed without an ad unit id or size. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            // Unlike AdMob, which throws IllegalStateException from loadAd when the ad unit id or
            // size is unset, this reports onAdFailedToLoad.
            if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                listener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: no ad unit id or ad size"));
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onAdImpression();
        });
    }

    /** After destroy the banner makes no more callbacks. */
    public void destroy() {
        destroyed = true;
    }
}
