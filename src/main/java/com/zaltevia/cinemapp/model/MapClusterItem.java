package com.zaltevia.cinemapp.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A point that the map's ClusterManager places (and groups with those near it).
 */
public class MapClusterItem implements ClusterItem {
    private final LatLng mPosition;

    public MapClusterItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }
}
