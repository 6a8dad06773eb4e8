/*
 * Plain latitude and longitude pair, both defaulting to zero.
 */
package com.zaltevia.cinemapp.location

data class LocationData(
    val latitude : Double = 0.0,
    val longitude : Double = 0.0,
)
