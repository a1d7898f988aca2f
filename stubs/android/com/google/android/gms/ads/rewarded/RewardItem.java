// Stand-in for the ad service's reward (not served by a registry here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
