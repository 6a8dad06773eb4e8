// Stand-in for android-maps-utils' ClusterItem: something with a position that a ClusterManager places.
package com.google.maps.android.clustering;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    @NonNull
    LatLng getPosition();

    @Nullable
    default String getTitle() { return null; }

    @Nullable
    default String getSnippet() { return null; }
}
