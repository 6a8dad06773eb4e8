// Stand-in for the Mobile Ads SDK's FullScreenContentCallback: events of a shown full-screen ad.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {}
    public void onAdDismissedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {}
    public void onAdImpression() {}
    public void onAdShowedFullScreenContent() {}
}
