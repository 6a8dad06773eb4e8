// Stand-in for play-services-maps' UiSettings: remembers the switches; the plain map draws none of them.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;

    UiSettings() {}

    /**
     * Only stores the flag; the Maps SDK also shows or hides the control.
     */
    public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }

    public boolean isMapToolbarEnabled() { return mapToolbarEnabled; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
}
