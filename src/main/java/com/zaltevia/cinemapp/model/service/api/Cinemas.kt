package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName

/** A cinema of the showtimes API; distance is from the searched location. */
data class Cinemas(
    @SerializedName("id") var id: String? = null,
    @SerializedName("slug") var slug: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("chain_id") var chainId: String? = null,
    @SerializedName("telephone") var telephone: String? = null,
    @SerializedName("website") var website: String? = null,
    @SerializedName("location") var location: Location? = null,
    @SerializedName("booking_type") var bookingType: String? = null,
    @SerializedName("distance") var distance: Double? = null,
)
