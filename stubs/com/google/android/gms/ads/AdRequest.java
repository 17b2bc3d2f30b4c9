// Stand-in for AdMob: an ad request; targeting lives in the global RequestConfiguration.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
