// Stand-in for the older Mobile Ads SDK's AdListener (banner and InterstitialAd events).
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(@NonNull LoadAdError error) {}
    public void onAdClosed() {}
}
