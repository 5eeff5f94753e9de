// Stand-in for the Google Mobile Ads SDK (the parts GameAdMob calls): the ad service can't be reached here.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private boolean shown;

    private RewardedAd() {}

    // Answers on the main looper: a new ad, or "No fill" when a test has turned the fill off.
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        boolean fill = AdsStandIn.hasFill();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) callback.onAdLoaded(new RewardedAd());
            else callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
        });
    }

    // Nothing is shown; the user counts as having watched it to the end. An ad is shown once: a
    // second show fails and earns no reward.
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) {
            System.out.println("RewardedAd stand-in: the ad has already been shown");
            return;
        }
        shown = true;
        listener.onUserEarnedReward(new RewardItem("reward", 1));
    }
}
