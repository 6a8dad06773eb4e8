// Stand-in for play-services-maps' Marker: a marker placed on a map (id, position, title, info window).
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Marker {
    private final String id;
    private final Runnable onChange;
    private LatLng position;
    private String title;
    private String snippet;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by the map stand-ins; onChange lets the map redraw when the marker changes. */
    public Marker(@NonNull String id, @NonNull MarkerOptions options, @Nullable Runnable onChange) {
        this.id = id;
        this.onChange = onChange;
        // A missing position becomes (0, 0) here, while play-services-maps' addMarker rejects
        // MarkerOptions without a position.
        this.position = options.getPosition() != null ? options.getPosition() : new LatLng(0, 0);
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    @NonNull public String getId() { return id; }
    @NonNull public LatLng getPosition() { return position; }
    @Nullable public String getTitle() { return title; }
    @Nullable public String getSnippet() { return snippet; }
    @Nullable public Object getTag() { return tag; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void setPosition(@NonNull LatLng position) { this.position = position; changed(); }
    public void setTitle(@Nullable String title) { this.title = title; changed(); }
    public void setSnippet(@Nullable String snippet) { this.snippet = snippet; changed(); }
    public void setTag(@Nullable Object tag) { this.tag = tag; }
    public void showInfoWindow() { infoWindowShown = true; changed(); }
    public void hideInfoWindow() { infoWindowShown = false; changed(); }

    private void changed() {
        if (onChange != null) onChange.run();
    }
}
