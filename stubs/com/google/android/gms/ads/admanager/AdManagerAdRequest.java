// Stand-in for the Mobile Ads SDK's AdManagerAdRequest: an empty Ad Manager request.
package com.google.android.gms.ads.admanager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {}

    public static final class Builder {
        @NonNull
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
