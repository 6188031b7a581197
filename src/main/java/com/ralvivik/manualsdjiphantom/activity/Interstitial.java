package com.ralvivik.manualsdjiphantom.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvivik.manualsdjiphantom.util.BannerAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads a full-screen ad and starts the prepared intent once the ad is closed or fails to load,
 * so the tap that created it always opens its screen.
 */
public class Interstitial {

    InterstitialAd interstitialAd;

    public Interstitial(final Activity activity, final Intent intent) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                activity.startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                activity.startActivity(intent);
            }
        });
        interstitialAd.loadAd(new BannerAds(activity).getRequestBanner());
    }
}
