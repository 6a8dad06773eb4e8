// Stand-in for the older Mobile Ads SDK's InterstitialAd: never loads (no fill), so never shows.
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(@NonNull Context context) {}

    public void setAdUnitId(@NonNull String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(@Nullable AdListener listener) { this.listener = listener; }
    public boolean isLoaded() { return false; }

    /** Nothing is ever loaded, so nothing shows. */
    public void show() {}

    /** Reports no fill to the listener set by the time the main looper runs the report. */
    public void loadAd(@NonNull AdRequest request) {
        LoadAdError.postOnMain(() -> {
            if (listener != null) listener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }
}
