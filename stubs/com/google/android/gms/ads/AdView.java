// Stand-in for the AdMob SDK's banner view. No ad network can be reached, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Always reports a network error and never shows an ad. The SDK fetches an ad and calls
     * onAdLoaded when one arrives.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.fail(adListener);
    }

    public void destroy() {
        removeAllViews();
    }
}
