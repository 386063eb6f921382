// Stand-in for the AdMob SDK's full screen ad. No ad network can be reached, so it never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.fail(adListener);
    }

    /**
     * Always false here. In the SDK, it turns true once a load succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Only a loaded ad opens, and none loads here.
     */
    public void show() {
    }
}
