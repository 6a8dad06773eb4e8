// Stand-in for the Mobile Ads SDK's AdManagerInterstitialAd: every load reports no fill, so no instance is ever made.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAd {
    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdManagerAdRequest request,
            @NonNull AdManagerInterstitialAdLoadCallback callback) {
        LoadAdError.postOnMain(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }

    @Nullable
    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback);

    public abstract void show(@NonNull Activity activity);
}
