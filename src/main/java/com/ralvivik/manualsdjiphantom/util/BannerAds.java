package com.ralvivik.manualsdjiphantom.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the ad request that every screen's banner (adView2) loads.
 */
public class BannerAds {

    Context context;

    public BannerAds(Context context) {
        this.context = context;
    }

    public AdRequest getRequestBanner() {
        return new AdRequest.Builder().build();
    }
}
