// Stand-in for the Google Mobile Ads SDK (the parts GameAdMob calls): the ad service can't be reached here.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {
    protected AdManagerAdRequest() {}

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
