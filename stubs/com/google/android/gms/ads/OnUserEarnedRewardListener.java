// Stand-in for the Google Mobile Ads SDK (the parts GameAdMob calls): the ad service can't be reached here.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
