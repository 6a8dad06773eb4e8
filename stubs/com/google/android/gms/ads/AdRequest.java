// Stand-in for the Mobile Ads SDK's AdRequest: an empty request (nothing is ever served).
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {}

    public static class Builder {
        @NonNull
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
