// Stand-in for the Google Mobile Ads SDK (the parts GameAdMob calls): the ad service can't be reached here.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private final String adUnitId;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // Answers on the main looper: a new ad, or "No fill" when a test has turned the fill off.
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        boolean fill = AdsStandIn.hasFill();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) callback.onAdLoaded(new InterstitialAd(adUnitId));
            else callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
        });
    }

    // Stands for the full-screen ad: nothing is shown.
    public void show(Activity activity) {
        System.out.println("InterstitialAd stand-in shown: " + adUnitId);
    }
}
