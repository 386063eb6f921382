// Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry serves at a version
// that the project calls. It loads no ad: this machine reaches no ad network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /**
     * As the real SDK offline, a request fails: the listener hears of it on the main thread,
     * after loadAd has returned.
     */
    static void fail(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {
        /**
         * Ignores the id here. The SDK marks that device to receive test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
