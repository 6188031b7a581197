/*
 * Stand-in for the Mobile Ads SDK's banner (com.google.android.gms.ads): no ad server is
 * reachable here, so the banner is a plain empty view that never fills.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
