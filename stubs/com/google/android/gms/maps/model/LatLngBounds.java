// Stand-in for play-services-maps' LatLngBounds: a south-west/north-east box built from points.
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * No check that the south-west latitude is at most the north-east one; play-services-maps
     * throws IllegalArgumentException then.
     */
    public LatLngBounds(@NonNull LatLng southwest, @NonNull LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @NonNull
    public LatLng getCenter() {
        // Plain mean of the longitudes: west 170, east -170 gives 0 here, where play-services-maps
        // gives -180.
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
    }

    /** Bounds that do not cross the antimeridian (enough for the points this app shows). */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        @NonNull
        public Builder include(@NonNull LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        @NonNull
        public LatLngBounds build() {
            if (south > north) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
