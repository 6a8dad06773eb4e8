// Stand-in for play-services-maps' CameraUpdateFactory: the camera updates the app asks for.
package com.google.android.gms.maps;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {}

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    @NonNull
    public static CameraUpdate newCameraPosition(@NonNull final CameraPosition position) {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition(position.target,
                clampZoom(position.zoom), position.tilt, position.bearing));
    }

    @NonNull
    public static CameraUpdate newLatLngZoom(@NonNull final LatLng target, final float zoom) {
        return new CameraUpdate((current, w, h, d) ->
                new CameraPosition(target, clampZoom(zoom), current.tilt, current.bearing));
    }

    /** Centres the bounds and picks the largest zoom that fits them inside the padding; keeps the zoom on an unsized map. */
    @NonNull
    public static CameraUpdate newLatLngBounds(@NonNull final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, w, h, density) -> {
            float zoom = current.zoom;
            int usableW = w - 2 * padding, usableH = h - 2 * padding;
            // Before layout, or when the padding leaves no room, the current zoom is kept here,
            // whereas the library throws IllegalStateException for this update on a map that has
            // not been laid out.
            if (usableW > 0 && usableH > 0) {
                double dLng = bounds.northeast.longitude - bounds.southwest.longitude;
                double dLat = bounds.northeast.latitude - bounds.southwest.latitude;
                double scale = Math.min(dLng > 0 ? usableW / dLng : Double.MAX_VALUE,
                        dLat > 0 ? usableH / dLat : Double.MAX_VALUE);
                // Latitude span is scaled linearly here, not through the Mercator projection the
                // library uses, so bounds far from the equator fit at a different zoom.
                zoom = scale == Double.MAX_VALUE ? MAX_ZOOM
                        : (float) (Math.log(scale * 360.0 / (256.0 * density)) / Math.log(2.0));
            }
            return new CameraPosition(bounds.getCenter(), clampZoom(zoom), current.tilt, current.bearing);
        });
    }
}
