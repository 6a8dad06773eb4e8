// Stand-in for play-services-maps' CameraUpdate: a camera change made by CameraUpdateFactory.
package com.google.android.gms.maps;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Step {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    private final Step step;

    CameraUpdate(Step step) {
        this.step = step;
    }

    /** Stand-in plumbing for the map stand-ins: the camera after this update on a map of that size. */
    @NonNull
    public CameraPosition applyTo(@NonNull CameraPosition current, int widthPx, int heightPx, float density) {
        return step.apply(current, widthPx, heightPx, density);
    }
}
