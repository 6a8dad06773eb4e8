// Stand-in for UMP's UserMessagingPlatform: reports consent as not required; callbacks run on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public final class UserMessagingPlatform {
    private static final ConsentInformation NOT_REQUIRED = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(@NonNull Activity activity, @NonNull ConsentRequestParameters params,
                @NonNull OnConsentInfoUpdateSuccessListener onSuccess,
                @NonNull OnConsentInfoUpdateFailureListener onFailure) {
            onMain(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override public int getConsentStatus() { return ConsentStatus.NOT_REQUIRED; }
        @Override public boolean isConsentFormAvailable() { return false; }
        @Override public void reset() {}
    };

    private UserMessagingPlatform() {}

    @NonNull
    public static ConsentInformation getConsentInformation(@NonNull Context context) {
        return NOT_REQUIRED;
    }

    /** No form is required, so none shows: the listener is told at once, with no error. */
    public static void loadAndShowConsentFormIfRequired(@NonNull Activity activity,
            @NonNull ConsentForm.OnConsentFormDismissedListener listener) {
        onMain(() -> listener.onConsentFormDismissed(null));
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
