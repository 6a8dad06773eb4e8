package com.zaltevia.cinemapp.screens.cinemas

/**
 * Height weights of the cinemas screen: the map and the schedule panel with the panel shown
 * (halfMap, showCinemaS) and hidden (showMap, hideCinemaS). Same values as the animated weights.
 */
class percShowMap {
    val halfMap: Float = 1f
    val showCinemaS: Float = 1.5f
    val showMap: Float = 0.7f
    val hideCinemaS: Float = 0.1f
}
