/*
 * Wraps the Google Mobile Ads calls a screen needs: it loads a banner found in the layout, builds
 * a banner view in code, and loads and shows an interstitial. loadInterstitial must run before any
 * showInterstitial or interstitialEvent call, because those use the interstitialAd field it
 * creates. The Intent overload counts calls, so only every max_count-th navigation can show an ad.
 * interstitialEvent adds the listener that starts the destination after a shown ad is closed.
 */
package com.zendedor.animewallpapers2.Utils.Ads;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zendedor.animewallpapers2.R;

public class AdmobHandler {

    private Activity activity;
    private View rootView;
    private InterstitialAd interstitialAd;

    /**
     * counter holds the number of showInterstitial(Intent) calls since the last shown ad. With
     * max_count 2, the first call starts the intent directly, and the second shows the ad if it is
     * loaded.
     */
    private int counter = 0, max_count = 2;

    public AdmobHandler(Activity activity) {
        this.activity = activity;
    }

    public AdmobHandler(Activity activity, View rootView) {
        this(activity);
        this.rootView = rootView;
    }

    public void init() {
        MobileAds.initialize(activity);
    }

    public void banner(){
        AdView mAdView = activity.findViewById(R.id.adView);
        // Falls back to rootView when the activity layout has no adView. This needs the
        // two-argument constructor, since rootView is unset otherwise.
        if (mAdView == null)
            mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void loadInterstitial(){
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void showInterstitial(){
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        // A new request is sent after every call, whether or not an ad was shown, so a later call
        // can have an ad ready.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only when it is loaded and at least max_count calls have come since the last
     * ad; otherwise the intent starts at once.
     */
    public void showInterstitial(Intent intent){
        counter++;
        if (interstitialAd.isLoaded() && counter >= max_count) {
            counter = 0;
            interstitialAd.show();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            activity.startActivity(intent);
        }
    }

    public void interstitialEvent(final Intent intent){
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Returns a horizontally centred smart banner that uses the banner unit id. The caller must
     * add it to a layout and load it.
     */
    public AdView createBanner(){
        AdView adView = new AdView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getResources().getString(R.string.banner_id));
        return adView;
    }
}
