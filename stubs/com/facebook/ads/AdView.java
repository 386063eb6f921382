// Stand-in for the Audience Network (FAN) SDK's banner: an empty banner of the asked height, as no
// ad network can be reached to fill it.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Loads nothing here, so the banner stays empty. The SDK requests an ad and fills the banner
     * with it.
     */
    public void loadAd() {
    }

    public void destroy() {
        removeAllViews();
    }
}
