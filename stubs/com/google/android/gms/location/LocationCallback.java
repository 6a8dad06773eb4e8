// Stand-in for play-services-location's LocationCallback: receives location batches.
package com.google.android.gms.location;

import androidx.annotation.NonNull;

public abstract class LocationCallback {
    public void onLocationResult(@NonNull LocationResult result) {}
}
