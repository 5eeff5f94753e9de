// Stand-in for the Google Mobile Ads SDK (the parts GameAdMob calls): the ad service can't be reached here.
// Test switch of the ad stand-in: only tests call setFill and reset; the stand-in's load calls read hasFill.
package com.google.android.gms.ads;

public final class AdsStandIn {
    private static volatile boolean fill = true;

    private AdsStandIn() {}

    // false: every ad load fails with LoadAdError(3, "No fill"); true (default): loads succeed.
    public static void setFill(boolean value) {
        fill = value;
    }

    public static void reset() {
        fill = true;
    }

    public static boolean hasFill() {
        return fill;
    }
}
