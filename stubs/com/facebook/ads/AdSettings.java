// Stand-in for the Audience Network (FAN) SDK, which can't be used here: no ad network is
// reachable, so it shows an empty banner and loads no ad.
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing here. The SDK registers the hash so that device receives test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
