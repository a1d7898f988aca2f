// Stand-in for the ad service's interstitial listener (not served by a registry here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
