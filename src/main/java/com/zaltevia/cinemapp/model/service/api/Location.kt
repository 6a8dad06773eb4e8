/*
 * Holds coordinates and an address read from the JSON keys lat, lon and address.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName

/**
 * address defaults to a fresh Address rather than null, yet its type still allows null.
 */
data class Location (
        @SerializedName("lat")
        var lat: Double? = null,
        @SerializedName("lon")
        var lon: Double? = null,
        @SerializedName("address")
        var address: Address?=Address()
)
