// Stand-in for the older Mobile Ads SDK's MobileAds entry point: nothing to initialise, ads are never served.
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(@NonNull Context context, @NonNull String applicationCode) {}

    /** A rewarded video that never loads; the app sets no listener, so there is nobody to tell. */
    @NonNull
    public static RewardedVideoAd getRewardedVideoAdInstance(@NonNull Context context) {
        return (adUnitId, request) -> { };
    }
}
