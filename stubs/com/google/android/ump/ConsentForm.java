// Stand-in for UMP's ConsentForm: only its dismissal listener is used (no form is ever shown here).
package com.google.android.ump;

import androidx.annotation.Nullable;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
