// Stand-in for maps-compose's MapProperties, MapUiSettings and MapType: plain settings the plain map mostly ignores.
package com.google.maps.android.compose

import androidx.compose.ui.graphics.Color

enum class MapType(internal val colour: Color) {
    NONE(Color(0xFFF2F2F2)),
    NORMAL(Color(0xFFE8E4D8)),
    SATELLITE(Color(0xFF55644A)),
    TERRAIN(Color(0xFFDCE3C7)),
    HYBRID(Color(0xFF66705A)),
}

/** mapType sets the colour of the map box; isMyLocationEnabled is kept but draws nothing. */
data class MapProperties(
    val isMyLocationEnabled: Boolean = false,
    val mapType: MapType = MapType.NORMAL,
)

/** Kept for the call sites; the plain map draws no controls. */
data class MapUiSettings(
    val zoomControlsEnabled: Boolean = true,
    val myLocationButtonEnabled: Boolean = true,
    val mapToolbarEnabled: Boolean = true,
)
