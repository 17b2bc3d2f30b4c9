// Stand-in for AdMob: the error an ad load fails with (a request without an ad unit id).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
