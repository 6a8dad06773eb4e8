/*
 * Holds a country, display name, and coordinates kept as strings.
 */
package com.zaltevia.cinemapp.model.classes

import androidx.annotation.Keep

@Keep
data class InterestData(
    val country: String,
    val display_name: String,
    val locationLat: String,
    val locationLon: String,
)
