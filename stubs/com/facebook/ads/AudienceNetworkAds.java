// Stand-in for the Audience Network (FAN) SDK: there is no SDK to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here. The SDK's initialize starts Audience Network setup.
     */
    public static void initialize(Context context) {
    }
}
