// Stand-in for AdMob: the status that initialization completes with.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
