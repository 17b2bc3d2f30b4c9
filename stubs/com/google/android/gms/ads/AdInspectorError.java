// Stand-in for AdMob: the error the ad inspector closes with (the stand-in has none to open).
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message) {
        super(code, message);
    }
}
