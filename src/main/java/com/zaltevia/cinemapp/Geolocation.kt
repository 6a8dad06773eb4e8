/*
 * Gson model that keeps the JSON "lat" and "lon" coordinates as nullable strings, not numbers.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Geolocation(
    @SerializedName("lat")
    var lat: String? = null,
    @SerializedName("lon")
    var lon: String? = null
)
