package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName

/** A cinema's address; displayText is the one-line form the cinema cards show. */
data class Address(
    @SerializedName("display_text") var displayText: String? = null,
    @SerializedName("street") var street: String? = null,
    @SerializedName("house") var house: String? = null,
    @SerializedName("zipcode") var zipcode: String? = null,
    @SerializedName("city") var city: String? = null,
    @SerializedName("state") var state: String? = null,
    @SerializedName("state_abbr") var stateAbbr: String? = null,
    @SerializedName("country") var county: String? = null,
    @SerializedName("country_code") var country: String? = null,
)
