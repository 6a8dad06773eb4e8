// Stand-in for the Mobile Ads SDK's LoadAdError: why a load failed (here always "no fill").
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoadAdError extends AdError {
    public LoadAdError(int code, @NonNull String message, @NonNull String domain, @Nullable AdError cause) {
        super(code, message, domain, cause);
    }

    /** Stand-in plumbing: the answer every load gets, since no ad service is reachable here. */
    @NonNull
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                "No fill: no ads are served here (ads stand-in)", "com.google.android.gms.ads", null);
    }

    /** Stand-in plumbing: runs the failure report on the main looper, as the SDK delivers its callbacks. */
    public static void postOnMain(@NonNull Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
