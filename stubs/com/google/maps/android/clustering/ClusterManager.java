// Stand-in for android-maps-utils' ClusterManager: no clustering, each item becomes its own marker.
package com.google.maps.android.clustering;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressWarnings("deprecation")
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener {
    private final GoogleMap map;

    public ClusterManager(@NonNull Context context, @NonNull GoogleMap map) {
        this.map = map;
    }

    /**
     * Draws a marker right away, whereas the library's addItem only queues the item until
     * cluster() is called.
     */
    public boolean addItem(@NonNull T item) {
        map.addMarker(new MarkerOptions().position(item.getPosition())
                .title(item.getTitle()).snippet(item.getSnippet()));
        return true;
    }

    /** Nothing to re-cluster. */
    @Override
    public void onCameraChange(@NonNull CameraPosition position) {}

    /** Leaves the map's default marker behaviour. */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        return false;
    }
}
