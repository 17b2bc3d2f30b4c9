// Stand-in for AdMob: receives the closing of the ad inspector, with its error or null.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
