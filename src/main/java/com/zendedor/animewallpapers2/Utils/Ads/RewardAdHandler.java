/*
 * Loads and shows one rewarded ad at a time and reports loading and rewards through two listener
 * interfaces. loadAd builds a new RewardedAd whenever none is loaded; if one is already loaded, it
 * reports success at once. If showing fails, failedToShow is set and a reload starts, and the load
 * callback then shows the ad with the last reward listener. The rewarded flag records whether a
 * reward came during the current showing, so closing the ad can tell the user when it did not.
 */
package com.zendedor.animewallpapers2.Utils.Ads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zendedor.animewallpapers2.R;

public class RewardAdHandler {

    private RewardedAd rewardedAd;
    private Activity activity;

    /**
     * Set when a show attempt fails, so the next completed load shows the ad without another
     * showAd call.
     */
    private boolean failedToShow;
    private boolean rewarded;

    private OnAdLoadedListener onAdLoadedListener;
    private OnRewardListener onRewardListener;

    public RewardAdHandler(Activity activity) {
        this.activity = activity;
        failedToShow = false;
        rewarded = false;
        init();
    }

    private void init(){
        rewardedAd = new RewardedAd(activity, activity.getResources().getString(R.string.reward_id));
    }

    /**
     * The listener is kept so that the load callback, and the reloads started by failures, report
     * to it.
     */
    public void loadAd(OnAdLoadedListener onAdLoadedListener){
        this.onAdLoadedListener = onAdLoadedListener;
        if (!rewardedAd.isLoaded()) {
            init(); //re-create the rewardedAd object before loading
            this.rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
            Log.d("Reward Ad Handler", "Reward Ad Handler loadAd: ");
        }
        else if (onAdLoadedListener != null)
            onAdLoadedListener.onAdLoaded();
    }

    public void showAd(OnRewardListener onRewardListener){
        this.onRewardListener = onRewardListener;
        // Nothing happens when no ad is loaded, but the reward listener is still stored for a
        // later automatic show.
        if (rewardedAd.isLoaded())
            rewardedAd.show(activity, adCallback);
    }


    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            Log.d("Reward Ad Handler", "Reward Ad Handler onRewardedAdLoaded: ");
            if (failedToShow) {
                showAd(onRewardListener);
                failedToShow = false;
            }
            if (onAdLoadedListener != null)
                onAdLoadedListener.onAdLoaded();
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            Log.d("Reward Ad Handler", "Reward Ad Handler onRewardedAdFailedToLoad: ");
            // A failed load starts another load at once with the same listener.
            loadAd(onAdLoadedListener);
        }
    };

    RewardedAdCallback adCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            Log.d("Reward Ad Handler", "Reward Ad Handler onRewardedAdOpened: ");
        }

        @Override
        public void onRewardedAdClosed() {
            Log.d("Reward Ad Handler", "Reward Ad Handler onRewardedAdClosed: ");
            // If onUserEarnedReward did not fire during this showing, closing the ad shows a
            // failure toast. The flag is then reset for the next ad.
            if (!rewarded) {
                Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
            }
            rewarded = false;
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            Log.d("Reward Ad Handler", "Reward Ad Handler onUserEarnedReward: ");
            rewarded = true;
            if (onRewardListener != null)
                onRewardListener.onReward(rewardItem);
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            Log.d("Reward Ad Handler", "Reward Ad Handler onRewardedAdFailedToShow: " + errorCode);
            failedToShow = true;
            loadAd(onAdLoadedListener);
        }
    };

    public interface OnAdLoadedListener{
        void onAdLoaded();
    }

    public interface OnRewardListener{
        void onReward(RewardItem rewardItem);
    }


}
