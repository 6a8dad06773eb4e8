// Stand-in for the older Mobile Ads SDK's RewardedVideoAd.
package com.google.android.gms.ads.reward;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(@NonNull String adUnitId, @NonNull AdRequest request);
}
