package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName

/** The age rating per country key, as ReleaseDate keeps the dates. */
data class AgeLimits(
    @SerializedName("GB") var GB: String? = null,
    @SerializedName("US") var US: String? = null,
    @SerializedName("IT") var IT: String? = null,
)
