// Stand-in for the Google Mobile Ads SDK (the parts GameAdMob calls): the ad service can't be reached here.
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
