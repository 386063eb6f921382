// Stand-in for the AdMob SDK's AdSize, with the one size that the project asks for.
package com.google.android.gms.ads;

public class AdSize {
    /** 300 x 250 */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
